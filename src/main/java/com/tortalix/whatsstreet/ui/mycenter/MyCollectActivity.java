/*
 * Shows the logged-in user's collected goods as a paged list. initData creates the shared
 * goodsModels list and adapter and requests page 0 for the current user; pulling up requests the
 * next page through the same listener. Each successful reply appends its items, advances curPage,
 * decides from the page size whether more pages can be loaded, and switches between the
 * empty-state image and the list. The column button switches the adapter between one and two
 * columns, hides as later rows scroll into view and returns when earlier rows come back.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity{

	private ListView goodsListView;
	private PullToRefreshListView pullToRefreshListView;
	private LayoutReturnView returnView;
	private ShowColumnsImageButton showColumnsButton;
	private ImageView imageview_bg;
	
	private GoodsListAdapter goodsListAdapter = null;
	private List<GoodsModel> goodsModels = null;
	
	private String key = "";
	/**
	 * Next page to request, starting at 0. It advances only when a reply carries a non-null list,
	 * so a failed request is retried with the same page on the next pull.
	 */
	private int curPage = 0;
	
	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseListener =
             new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {
		
		@Override
		public void onFinish(boolean success, String errMsg,
				Response<List<GoodsModel>> result) {
			// Starts true, so a transport failure or an unsuccessful reply leaves pull-up loading
			// enabled for a retry.
			boolean hasMore = true;
			if(success){
				if(result.isSucced()){
					List<GoodsModel> tempData = result.getResult();
					if(tempData != null){
						// A page with fewer than 30 items is taken as the last one: a page of 30
						// keeps pull-up enabled, a page of 12 disables it.
						if(tempData.size() < 30){
							hasMore = false;
						}else
							hasMore = true;
						
						curPage++;
						
						if(tempData != null){
							for(GoodsModel goodsModel : tempData){
								goodsModels.add(goodsModel);
							}
						}
						
						// The items were appended to goodsModels, the same list the adapter was
						// built with, so a notify is enough to display them.
						goodsListAdapter.notifyDataSetChanged();
					}else{
						hasMore = false;
					}
				}else{
					showMsg(errMsg);
				}
				
				//暂时没有数据
				if(goodsModels.size() == 0){
					imageview_bg.setVisibility(View.VISIBLE);
					goodsListView.setVisibility(View.GONE);
					showColumnsButton.setVisibility(View.GONE);
				}else{
					imageview_bg.setVisibility(View.GONE);
					goodsListView.setVisibility(View.VISIBLE);
					showColumnsButton.setVisibility(View.VISIBLE);
				}
			}
			
			// Both refresh indicators end after every reply, whatever its outcome, so the list
			// never stays in a loading state.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.setPullLoadEnabled(hasMore);
			
			//更新最后刷新时间  
            pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());
		}
		
		@Override
		public void onCancelled() {
			// On cancel the indicators stop, but the pull-load setting and the last-updated label
			// stay as they were.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);
	
		//初始化控件
		initViews();
		//初始化数据
		initData();
		//绑定事件
		bindViews();
	}
	
	private void initViews(){
		imageview_bg = (ImageView) findViewById(R.id.imageview_bg);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		goodsListView = pullToRefreshListView.getRefreshableView();
		// Pulling stays off until the first reply. onFinish then enables pull-up according to
		// hasMore, and pull-down stays disabled.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);
		
		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);
		showColumnsButton = (ShowColumnsImageButton) findViewById(R.id.imagebutton_showcolumns);
	}
	
	private void initData(){
		goodsModels = new ArrayList<GoodsModel>();
		goodsListAdapter = new GoodsListAdapter(this, goodsModels);
		goodsListView.setAdapter(goodsListAdapter);
		
		key = getIntent().getStringExtra("key");
		
		// With no logged-in user the request is still sent, with an empty user ID.
		LoginUser user = LoginUser.getCurLoginUser(this);
		String userID = "";
		if(user != null){
			userID = user.getCurUser();
		}
		ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
		client.excute(ServerUrl.REQUEST_USER_GETCOLLECTGOODS,
				new TypeToken<Response<List<GoodsModel>>>(){}.getType(),
				responseListener, userID, curPage);
	}
	
	private void bindViews(){
		goodsListAdapter.setOnItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsModel model = (GoodsModel) v.getTag();
				Intent intent = new Intent(MyCollectActivity.this, GoodsDetailActivity.class);
				intent.putExtra("goods", model);
				startActivity(intent);
			}
		});
		
		returnView.setOnReturnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCollectActivity.this.finish();
			}
		});
		
		// Pull-down does nothing. Pull-up fetches page curPage, which the last successful reply
		// has already advanced.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LoginUser user = LoginUser.getCurLoginUser(MyCollectActivity.this);
				String userID = "";
				if(user != null){
					userID = user.getCurUser();
				}
				ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
				client.excute(ServerUrl.REQUEST_USER_GETCOLLECTGOODS,
						new TypeToken<Response<List<GoodsModel>>>(){}.getType(),
						responseListener, userID, curPage);
			}
		});
		
		// The button is disabled while the adapter switches between 1 and 2 columns and redraws.
		showColumnsButton.setOnColumnsStyleChangedListener(new ShowColumnsImageButton.OnColumnsStyleChangedListener(){
			public void OnColumnsStyleChanged(boolean isSingleColumn){
				showColumnsButton.setEnabled(false);
				goodsListAdapter.setShowColumns(isSingleColumn ? 1 : 2);				
				goodsListAdapter.notifyDataSetChanged();
				showColumnsButton.setEnabled(true);
			}
		});
		// Called only after the listener is registered, so any style change that reset reports
		// reaches the adapter.
		showColumnsButton.resetColumns();
		
		goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Compares the first visible row with the last one seen. A rise, for example from
				// 3 to 5, hides the column button; a fall shows it; no change leaves it alone. A
				// reply handled by responseListener can also make it visible again.
				if(oldFirstVisibleItem < firstVisibleItem){
					//向上滚动需要隐藏显示列按钮
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.GONE);
				}else if(oldFirstVisibleItem > firstVisibleItem){
					//向下滚动需要显示显示列按钮
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Last first-visible position seen by the scroll listener; it starts at the top row.
	 */
	private int oldFirstVisibleItem = 0;
}
