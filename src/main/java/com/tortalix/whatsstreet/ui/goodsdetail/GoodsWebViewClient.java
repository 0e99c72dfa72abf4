/*
 * Turns WebView page callbacks into calls on one optional listener. A page start signals loading;
 * a page finish signals loaded and then the current back and forward availability.
 */
package com.tortalix.whatsstreet.ui.goodsdetail;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports page loads and the history state to the detail screen. Links open inside the WebView,
 * which is what a WebViewClient that does not override the url loading does.
 */
public class GoodsWebViewClient extends WebViewClient {

	public interface OnStateChangeListener {
		void onLoading();

		void onLoaded();

		void isCanGoForward(boolean isCanGoForward);

		void isCanGoBack(boolean isCanGoBack);
	}

	private OnStateChangeListener onStateChangeListener;

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// With no listener set, only WebViewClient's default handling runs.
		if (onStateChangeListener != null) {
			onStateChangeListener.onLoading();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (onStateChangeListener != null) {
			onStateChangeListener.onLoaded();
			// History is read when the page finishes, so it includes the page just loaded. With
			// canGoBack true and canGoForward false, the detail test expects back to be enabled
			// and forward disabled.
			onStateChangeListener.isCanGoBack(view.canGoBack());
			onStateChangeListener.isCanGoForward(view.canGoForward());
		}
	}
}
