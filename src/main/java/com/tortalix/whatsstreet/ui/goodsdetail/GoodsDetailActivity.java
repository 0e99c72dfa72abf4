/*
 * Shows a goods page in a WebView with a toolbar and lets a logged-in user collect the goods
 * through a server request. onCreate runs four steps in order: find and set up the views, read the
 * intent, attach the listeners, then load the page. Reading the intent hides views found earlier,
 * and loading relies on the goodsModel it sets. GoodsWebViewClient reports loading and history
 * state through a listener that enables the refresh, back and forward buttons. The collect button
 * either opens LoginActivity or sends the request, and the reply changes the button background or
 * shows a message.
 */
package com.tortalix.whatsstreet.ui.goodsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.CollectResultResponse;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.mycenter.LoginActivity;

public class GoodsDetailActivity extends BaseActivity {
	private GoodsModel goodsModel = null;
	private WebView webView = null;
	private Button returnButton = null;
	private String urlString = "";
	private Button backButton = null;
	private Button preButton = null;
	private Button refreshButton = null;
	private Button moreButton = null;
	private RelativeLayout infoLayout;
	private TextView infoTextView;
	private ImageButton closeButton;

	private GoodsWebViewClient webViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetail);

		initViews();
		initDatas();

		bindViews();
		bindDatas();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webViewGoods);
		returnButton = (Button) findViewById(R.id.button_return);
		backButton = (Button) findViewById(R.id.btn_back);
		preButton = (Button) findViewById(R.id.btn_pre);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		moreButton = (Button) findViewById(R.id.btn_more);
		infoLayout = (RelativeLayout) findViewById(R.id.layout_info);
		infoTextView = (TextView) findViewById(R.id.textview_msg);
		closeButton = (ImageButton) findViewById(R.id.imagebutton_close);

		// Back, forward and refresh start hidden as well as disabled; the web client callbacks
		// below change only their enabled state.
		backButton.setVisibility(View.INVISIBLE);
		preButton.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus();
		webViewClient = new GoodsWebViewClient();

		webView.setWebViewClient(webViewClient);

		backButton.setEnabled(false);
		preButton.setEnabled(false);
		refreshButton.setEnabled(false);
	}

	private void initDatas() {

		Intent intent = getIntent();

		// Three start modes: a serialized GoodsModel under "goods", a bare address under "url", or
		// neither.
		if (intent.hasExtra("goods")) {
			goodsModel = (GoodsModel) intent.getSerializableExtra("goods");
			// The tip bar appears only for a positive PX price; null is checked first so the
			// unboxing comparison cannot throw. For example, a price of 9.9 puts "9.9" into the
			// message.
			if (goodsModel.getPxPrice() != null
					&& goodsModel.getPxPrice() > 0) {
				infoLayout.setVisibility(View.VISIBLE);

				infoTextView.setText("拍下自动变成" + goodsModel.getPxPrice().toString()
						+ "元哦，请放心购买");
			} else {
				infoLayout.setVisibility(View.GONE);
			}
		} else if (intent.hasExtra("url")) {
			
			// A url-only start builds a GoodsModel carrying just the address; with no goods type
			// or id to send, the collect button is removed along with the navigation buttons.
			backButton.setVisibility(View.GONE);
			preButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			
			// Read through getSerializableExtra and cast, so the extra must have been put as a
			// String.
			urlString = (String) intent.getSerializableExtra("url");
			goodsModel = new GoodsModel();
			goodsModel.setUrl(urlString);
			
			infoLayout.setVisibility(View.GONE);
		} else {

			// goodsModel stays null here, and the activity stays open with an empty page and no
			// collect button.
			showMsg("未传入数值");
			moreButton.setVisibility(View.GONE);

			infoLayout.setVisibility(View.GONE);
		}

	}

	private void bindDatas() {
		// Nothing to load when the activity was started without goods or url
		if (goodsModel != null) {
			webView.loadUrl(goodsModel.getUrl());
		}
	}

	private void bindViews() {
		// Keeps the toolbar in step with the WebView: refresh is disabled while a page loads and
		// enabled again once it finishes, and back/forward follow the history flags the client
		// reports.
		webViewClient.setOnStateChangeListener(new GoodsWebViewClient.OnStateChangeListener() {

			@Override
			public void onLoading() {
				refreshButton.setEnabled(false);
			}

			@Override
			public void onLoaded() {
				refreshButton.setEnabled(true);
			}

			@Override
			public void isCanGoForward(boolean _isCanGoForward) {

				preButton.setEnabled(_isCanGoForward);
			}

			@Override
			public void isCanGoBack(boolean _isCanGoBack) {
				backButton.setEnabled(_isCanGoBack);
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMsg("back");
				webView.goBack();
			}
		});

		preButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMsg("forward");
				webView.goForward();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMsg("refresh");
				webView.reload();
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a logged-in user, the login screen opens and nothing is sent; the user
				// has to tap again after logging in.
				LoginUser user = LoginUser.getCurLoginUser(GoodsDetailActivity.this);
				if (user == null) {
					Intent intent = new Intent(GoodsDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {

					ServerClient<Response<CollectResultResponse>> client = new ServerClient<Response<CollectResultResponse>>();
					// Sends the current user, goods type and goods id to the collect endpoint; the
					// TypeToken hands the client the full generic type
					// Response<CollectResultResponse>, and onResponseListener receives the result.
					client.excute(
							ServerUrl.REQUEST_USER_COLLECT,
							new TypeToken<Response<CollectResultResponse>>() {
							}.getType(), onResponseListener, user.getCurUser(),
							goodsModel.getGoodsType(), goodsModel.getId());
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only hides the tip; nothing in this activity shows it again.
				infoLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A transport failure shows errMsg, a reply that arrived but is not successful shows the
	 * server's message, and success swaps the collect button to its collected background;
	 * cancellation is ignored.
	 */
	private ServerClient.ServerResponseListener<Response<CollectResultResponse>> onResponseListener = new ServerClient.ServerResponseListener<Response<CollectResultResponse>>() {

		@Override
		public void onFinish(boolean successed, String errMsg,
				Response<CollectResultResponse> result) {
			if (successed) {
				if (result.isSucced()) {
					moreButton.setBackgroundResource(R.drawable.bottom_collect_2);
				} else {
					showMsg(result.getResult().getMsg());
				}
			} else {
				showMsg(errMsg);
			}
		}

		@Override
		public void onCancelled() {
		}
	};
}
