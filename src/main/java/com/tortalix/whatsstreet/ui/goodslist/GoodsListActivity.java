/*
 * Lists search results for the "key" intent extra in a pull-to-refresh list, fetching pages from
 * ServerUrl.REQUEST_SEARCH and appending them to goodsModels, which GoodsListAdapter shows with
 * one or two goods per row. One shared response listener handles the first load and both pull
 * requests; it advances curPage and decides whether pull-up loading stays on. Tapping an item
 * opens GoodsDetailActivity with its GoodsModel, and a column button switches the row style and
 * hides while scrolling down.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.common.DateUtil;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView goodsListView;
	private LayoutReturnView returnView;
	private ShowColumnsImageButton showColumnsButton;
	private GoodsListAdapter goodsListAdapter = null;
	/**
	 * This is the same list object the adapter holds. The response listener appends to it and
	 * pull-down clears it, so it must not be replaced after initData.
	 */
	private List<GoodsModel> goodsModels = null;
	private RelativeLayout layouthead = null;
	private String key="";
	/**
	 * Index of the next page to request, starting at 0. It advances only after a response that
	 * carries a non-null result list.
	 */
	private int curPage=0;

	/**
	 * Shared by every search request. Both of its callbacks end the pull-down and pull-up
	 * indicators.
	 */
	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {

		@Override
		public void onFinish(boolean isSucc, String message,
				Response<List<GoodsModel>> response) {
			boolean IsLoadEnable=true;
			
			if (isSucc) {
				if (response.isSucced()) {
					List<GoodsModel> goods = response.getResult();
					if (goods != null) {
						// A page of 30 or more items means more may follow, so pull-up stays
						// enabled. For example, 30 results move curPage from 0 to 1 and keep
						// loading on, while 12 results turn it off.
						IsLoadEnable = goods.size()>=30;
						curPage++;
						for (GoodsModel g : goods) {
							goodsModels.add(g);
						}
						goodsListAdapter.notifyDataSetChanged();
					}else{
						IsLoadEnable = false;
					}
				} else {
					showMsg(message);
				}
			}
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
			
			// Applied after every finished request, so the setting follows the size of the most
			// recent page.
			pullToRefreshListView.setPullLoadEnabled(IsLoadEnable);
			
			pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());
		}

		@Override
		public void onCancelled() {
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslist);

		initViews();

		initData();

		bindViews();
	}

	private void initViews() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);  
		goodsListView = pullToRefreshListView.getRefreshableView();
		goodsListView.setDivider(null);
		goodsListView.setDividerHeight(5);
		
		// Both gestures start disabled; the response listener turns pull-up loading on once the
		// first page comes back full.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		
		pullToRefreshListView.setPullRefreshEnabled(false);
		
		layouthead = (RelativeLayout) findViewById(R.id.layouthead);

		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);

		showColumnsButton = (ShowColumnsImageButton) findViewById(R.id.imagebutton_showcolumns);
	}

	private void initData() {
		goodsModels = new ArrayList<GoodsModel>();
		goodsListAdapter = new GoodsListAdapter(this, goodsModels);
		goodsListView.setAdapter(goodsListAdapter);
		
		// This is null when the extra is absent, and it is passed as-is to each search request.
		key = this.getIntent().getStringExtra("key");

		LoginUser luser = LoginUser.getCurLoginUser(this);
		// An empty user code is sent when no user is logged in.
		String userCode = "";
		if (luser != null) {
			userCode = luser.getCurUser();
		}

		ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
		Type responseType = new TypeToken<Response<List<GoodsModel>>>() {
		}.getType();
		client.excute(ServerUrl.REQUEST_SEARCH, responseType, responseListener, userCode,
				curPage, key,"");
	}

	private void bindViews() {

		// 滚动到开始
		layouthead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls to the top only when the list has rows and Util.isFastDoubleClick()
				// returns true.
				if (goodsListView != null && goodsListAdapter != null
						&& goodsListAdapter.getCount() > 0
						&& Util.isFastDoubleClick()) {
					goodsListView.setSelection(0);
				}
			}
		});

		goodsListAdapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the GoodsModel that SetGoods put on the tapped single-row view or
				// grid cell.
				GoodsModel goodsModel = (GoodsModel) v.getTag();
				Intent intent = new Intent(GoodsListActivity.this,
						GoodsDetailActivity.class);
				// putExtra requires GoodsModel to be Serializable or Parcelable.
				intent.putExtra("goods", goodsModel);
				startActivity(intent);
			}
		});

		// 返回按钮
		returnView.setOnReturnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListActivity.this.finish();
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override  
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing the list before the request makes the response
				// rebuild the list from page 0.
				curPage = 0;
				goodsModels.clear();

				LoginUser luser = LoginUser.getCurLoginUser(GoodsListActivity.this);
				String userCode = "";
				if (luser != null) {
					userCode = luser.getCurUser();
				}
				ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
				Type responseType = new TypeToken<Response<List<GoodsModel>>>() {
				}.getType();
				client.excute(ServerUrl.REQUEST_SEARCH, responseType, responseListener, userCode,
						curPage, key,"");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LoginUser luser = LoginUser.getCurLoginUser(GoodsListActivity.this);
				String userCode = "";
				if (luser != null) {
					userCode = luser.getCurUser();
				}
				ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
				Type responseType = new TypeToken<Response<List<GoodsModel>>>() {
				}.getType();
				// Uses curPage as the last response left it, so this fetches the page after those
				// already appended.
				client.excute(ServerUrl.REQUEST_SEARCH, responseType, responseListener, userCode,
						curPage, key,"");
			}
		});
		

		showColumnsButton
				.setOnColumnsStyleChangedListener(new ShowColumnsImageButton.OnColumnsStyleChangedListener() {
					@Override
					public void OnColumnsStyleChanged(boolean isSingle) {
						showColumnsButton.setEnabled(false);
						// isSingle gives one goods per row, otherwise two. The notify that follows
						// makes the list recount its rows and rebuild them.
						goodsListAdapter.setShowColumns(isSingle ? 1 : 2);
						goodsListAdapter.notifyDataSetChanged();
						showColumnsButton.setEnabled(true);
					}
				});

		goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Compares the first visible row with the one seen last time. Moving down the list
				// hides the column button, moving back up shows it, and an unchanged index leaves
				// it alone.
				if (oldFirstVisibleItem < firstVisibleItem) {
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.GONE);
				} else if (oldFirstVisibleItem > firstVisibleItem) {
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.VISIBLE);
				}
			}
		});

		showColumnsButton.resetColumns();
	}

	/**
	 * Index of the first visible row as last seen by the scroll listener.
	 */
	private int oldFirstVisibleItem = 0;
}
