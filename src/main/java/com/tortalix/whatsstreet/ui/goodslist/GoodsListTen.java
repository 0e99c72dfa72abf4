/*
 * Shows a list of goods loaded from the server inside an activity. onCreate runs initViews and
 * then bindViews, in that order, because bindViews uses returnView, which initViews looks up last.
 * initViews builds the adapter with two click handlers and starts the first load. One handler
 * opens the goods detail screen and the other opens a keyword goods list. ReloadData sends the
 * request, and responseListener copies the result into the adapter's list. Whether the call ends
 * or is cancelled, the listener then resets the pull-to-refresh view.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.common.DateUtil;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;

import java.util.List;

public class GoodsListTen extends BaseActivity {

	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	TenGoodsAdapter adapter = null;

	LayoutReturnView returnView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tengoods);

		initViews();
		bindViews();
	}

	void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		listView = pullToRefreshListView.getRefreshableView();
		// setDivider(null) resets the divider height to zero, so the height has to be set after
		// it. The result is a 5-pixel gap between rows with no divider drawn.
		listView.setDivider(null);
		listView.setDividerHeight(5);
		// All pulling starts disabled. responseListener turns pull-down refresh on only after the
		// first load answers.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);

		adapter = new TenGoodsAdapter(this);
		adapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter tags each row's image view with that row's GoodsModel. putExtra
				// accepts it only because GoodsModel is Serializable or Parcelable.
				GoodsModel info = (GoodsModel) v.getTag();
				Intent intent = new Intent(GoodsListTen.this,
						GoodsDetailActivity.class);
				intent.putExtra("goods", info);
				startActivity(intent);
			}
		});
		adapter.setOnKeyClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter tags each key button with its key text, and the keyword list screen
				// receives that text as "key".
				String info = (String) v.getTag();
				Intent intent = new Intent(GoodsListTen.this,
						GoodsListActivity.class);
				intent.putExtra("key", info);
				startActivity(intent);
			}
		});
		listView.setAdapter(adapter);
		ReloadData();

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions do a full reload. Pull-up loading stays disabled in
						// every path shown.
						ReloadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ReloadData();
					}
				});

		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);
	}

	void bindViews() {
		returnView.setOnReturnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void ReloadData() {
		// A new client is made for each request. The anonymous TypeToken subclass keeps the full
		// generic type Response<List<GoodsModel>>, so the reply can be parsed into it.
		ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
		client.excute(ServerUrl.REQUEST_EasyDayTen,
				new TypeToken<Response<List<GoodsModel>>>() {
				}.getType(), responseListener);
	}

	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {
		@Override
		public void onFinish(boolean isSucceed, String msg,
				Response<List<GoodsModel>> response) {
			// Both the call's own success flag and the response's isSucced flag must be true. In
			// any other case, the rows already shown are left unchanged.
			if (isSucceed && response.isSucced()) {
				List<GoodsModel> lst = response.getResult();
				List<GoodsModel> all = adapter.getList();
				// A reload replaces the rows shown with the ten that the server sends.
				all.clear();
				for (GoodsModel info : lst) {
					all.add(info);
				}
				// Rows redraw only after this call, because the list was changed in place.
				adapter.notifyDataSetChanged();
			}
			// Both the header and footer states are completed because either kind of pull could
			// have started the load. This runs after failures too, so the spinner always stops and
			// pull-down becomes available.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.setPullRefreshEnabled(true);
			pullToRefreshListView.setPullLoadEnabled(false);
			pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());
		}

		@Override
		public void onCancelled() {
			// A cancelled request gets the same reset as a finished one, so the list is never left
			// stuck in a refreshing state.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.setPullRefreshEnabled(true);
			pullToRefreshListView.setPullLoadEnabled(false);
			pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());
		}
	};
}
