/*
 * Checks how ServerClient and HttpUtil behave against the local server on awkward cases: a reply
 * that is not JSON, an unknown path, a non-ASCII query value and a 404 status.
 */
package com.tortalix.whatsstreet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.tortalix.common.remote.HttpUtil;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ServerClientTest extends AppTest {

    /** What the listener heard: success, message, response. */
    private static List<Object> request(String url, Object... paras) {
        final List<Object> heard = new ArrayList<Object>();
        new ServerClient<Response<List<GoodsModel>>>().excute(url, new TypeToken<Response<List<GoodsModel>>>() {
        }.getType(), new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {
            @Override
            public void onFinish(boolean success, String msg, Response<List<GoodsModel>> response) {
                heard.add(success);
                heard.add(msg);
                heard.add(response);
            }

            @Override
            public void onCancelled() {
            }
        }, paras);
        // The reply is delivered through the main looper, so it must be settled before the list is
        // read.
        settle();
        return heard;
    }

    @Test
    public void aReplyThatIsNoJsonAndAFailedRequestReportFailure() {
        // This path answers with text that is not JSON, so parsing fails: false, the parse-failure
        // message, and no response.
        List<Object> unparsable = request(ServerUrl.SERVER + "/goods/page.html?id=%s", "1");
        assertEquals(false, unparsable.get(0));
        assertEquals("数据解析失败", unparsable.get(1));
        assertNull(unparsable.get(2));

        // An unknown path fails at the HTTP level and is reported as false with the server-error
        // message.
        List<Object> failed = request(ServerUrl.SERVER + "/no/such.action");
        assertEquals(false, failed.get(0));
        assertEquals("服务器错误", failed.get(1));
    }

    @Test
    public void httpUtilEncodesTheQueryAndThrowsOnAnErrorStatus() throws Exception {
        // The map's non-ASCII value has to reach the server encoded in the query for the search to
        // find goods whose name contains it.
        String reply = HttpUtil.getString(ServerUrl.SERVER + "/goods/searchType.action?apptype=2",
                Collections.singletonMap("key", "针织"));
        assertTrue(reply, reply.contains("针织连衣裙"));
        try {
            HttpUtil.getString(ServerUrl.SERVER + "/no/such.action", null);
            throw new AssertionError("no exception");
        } catch (Exception e) {
            // The message names the status code, here 404 for the unknown path.
            assertEquals("ServerClient: error response 404", e.getMessage());
        }
    }
}
