/*
 * Requests a server URL and turns its JSON reply into an object of a given type, reporting through
 * a caller's listener. excute URL-encodes each argument as UTF-8, fills them into the URL's %s
 * slots in order, and starts an asynchronous request through HttpUtil. The listener field then
 * parses the reply with Gson and forwards it. Each instance holds one response type and listener,
 * so calling excute again replaces them for any request still pending.
 */
package com.tortalix.whatsstreet.common;

import android.util.Log;

import com.google.gson.Gson;
import com.tortalix.common.remote.AsyncHandle;
import com.tortalix.common.remote.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class ServerClient<T> {

    Type responseType;

    public AsyncHandle excute(String urlString,Type responseType,ServerResponseListener<T> responseListener, Object ... paras)  {

        this.responseListener = responseListener;
        this.responseType = responseType;
        Object[] values = new Object[paras.length];
        for (int i = 0; i < paras.length; i++) {
            try {
                // String.valueOf turns a null argument into the text null before encoding.
                values[i] = URLEncoder.encode(String.valueOf(paras[i]), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String requestUrl = String.format(urlString, values);
        return HttpUtil.getStringAsync(requestUrl, null, listener);
    }

    private HttpUtil.AsyncApiListener listener = new HttpUtil.AsyncApiListener() {
        @Override
        public void onFinish(boolean isSuccess, String result) {
            if(isSuccess) {
                try {
                    Gson gson = new Gson();
                    T response =   gson.fromJson(result, responseType);
                    responseListener.onFinish(isSuccess, "",response);
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.e("服务器返回数据解析失败",result);
                    // A reply that fails to parse is reported as a failure with a fixed message
                    // and a null response.
                    responseListener.onFinish(false, "数据解析失败", null);
                }
            }
            else
            {
                // On a failed request, HttpUtil's result text is passed on as the message.
                responseListener.onFinish(isSuccess, result, null);
            }
        }

        @Override
        public void onCancelled() {
            responseListener.onCancelled();
        }
    };

    public interface ServerResponseListener<T> {
        public void onFinish(boolean success, String msg, T response);
        public void onCancelled();
    }
    private ServerResponseListener<T> responseListener ;
}
