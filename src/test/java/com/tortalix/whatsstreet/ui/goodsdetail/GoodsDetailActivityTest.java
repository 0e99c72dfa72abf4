/*
 * Drives the goods detail screen through four cases: loading the goods page, collecting (which
 * needs a login), the navigation buttons that follow page loads, and a plain url or no extras at
 * all. Each goods screen is opened from the intent that another screen actually started, so the
 * extras are the ones the app builds.
 */
package com.tortalix.whatsstreet.ui.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListActivity;
import com.tortalix.whatsstreet.ui.mycenter.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailActivityTest extends AppTest {

    /** The detail screen as the goods list opens it for the goods. */
    private static GoodsDetailActivity openDetail(String name) {
        // Searches by name through the goods list, clicks the first result, and opens the intent
        // that click started.
        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("key", name));
        pullList(list).getChildAt(0).performClick();
        return open(GoodsDetailActivity.class, next(list));
    }

    @Test
    public void showsTheGoodsPageAndCollectsAfterLogin() {
        GoodsDetailActivity detail = openDetail("丝绒连衣裙");
        GoodsModel goods = (GoodsModel) detail.getIntent().getSerializableExtra("goods");
        // The WebView is given the goods' own url; Robolectric records the load without fetching
        // the page.
        assertEquals(goods.getUrl(), shadowOf((WebView) detail.findViewById(R.id.webViewGoods)).getLastLoadedUrl());
        assertEquals("拍下自动变成204.9元哦，请放心购买", text(detail, R.id.textview_msg));

        detail.findViewById(R.id.btn_more).performClick();
        // With no logged-in user, the collect button opens the login screen instead of sending a
        // request.
        assertEquals(LoginActivity.class.getName(), nextClass(detail));

        // Registering logs the new user in, so the same button now sends the collect request.
        registerUser();
        detail.findViewById(R.id.btn_more).performClick();
        // The collect goes out as a request, so it must be settled before the button's background
        // is checked.
        settle();
        assertEquals(R.drawable.bottom_collect_2,
                shadowOf(detail.findViewById(R.id.btn_more).getBackground()).getCreatedFromResId());
    }

    @Test
    public void navigationButtonsFollowThePageLoads() {
        GoodsDetailActivity detail = openDetail("羊毛连衣裙");
        WebView webView = detail.findViewById(R.id.webViewGoods);
        String link = ServerUrl.SERVER + "/goods/page.html?id=2";
        webView.loadUrl(link);
        // Robolectric's WebView loads no pages and calls no client callbacks itself, so the test
        // sets the history state and fires the callbacks itself, in the order a real load would.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, link, null);
        assertFalse(detail.findViewById(R.id.btn_refresh).isEnabled());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, link);
        assertTrue(detail.findViewById(R.id.btn_refresh).isEnabled());
        assertTrue(detail.findViewById(R.id.btn_back).isEnabled());
        // Forward stays disabled because canGoForward was never set.
        assertFalse(detail.findViewById(R.id.btn_pre).isEnabled());

        detail.findViewById(R.id.btn_back).performClick();
        // The back button calls goBack on the WebView exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void showsABareUrlOrSaysNothingWasGiven() {
        GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra("url", "http://127.0.0.1:9/agreement"));
        assertEquals("http://127.0.0.1:9/agreement", shadowOf((WebView) page.findViewById(R.id.webViewGoods)).getLastLoadedUrl());
        // With only a url there are no goods to collect, so the collect button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btn_more).getVisibility());

        // With no extras at all, the screen only shows a toast.
        open(GoodsDetailActivity.class, new Intent());
        assertEquals("未传入数值", ShadowToast.getTextOfLatestToast());
    }
}
