/*
 * Shows a paged list of goods that match a type, with four sort buttons, a drop-down type picker,
 * and pull-up loading of further pages. onCreate runs initViews, initData and bindViews in that
 * order. initData reads the type from the launching intent and, through resetType and
 * reSetSortView, sends the first request. Every request, whether first page or next page, reports
 * to responseListener, which appends the page to goodsModels, advances curPage and turns pull-up
 * loading off after a short page. curSort, curPage, keyModel and searchHandle form the search
 * state shared by the sort buttons, the type picker and the pull-up handler.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.common.DateUtil;
import com.tortalix.common.Util;
import com.tortalix.common.remote.AsyncHandle;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton.OnColumnsStyleChangedListener;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;
import com.tortalix.whatsstreet.ui.search.TypeSelectView.OnTypeSelectListener;

import java.util.ArrayList;
import java.util.List;

public class TypeResultListActivity extends BaseActivity {
	private LinearLayout layouthead;
	private PullToRefreshListView pullToRefreshListView;
	private ListView goodsListView;
	private LayoutReturnView returnView;
	private ShowColumnsImageButton showColumnsButton;
	private TextView keyTextView;
	private LinearLayout titleLayout = null;
	private GoodsListAdapter goodsListAdapter = null;
	private List<GoodsModel> goodsModels = null;

	private TypeSelectView  typeSelectView;
	private PopupWindow popupWindow;
	private LinearLayout headLayout = null;
	
	private Button buttonDefault;
	private Button buttonSale;
	private Button buttonPrice;
	private Button buttonNew;
	
	/**
	 * Type whose name is sent as the search key; it is set from the intent, then replaced by each
	 * pick in the popup.
	 */
	private GoodsModel keyModel;
	/**
	 * Sort code sent with each request: empty for default, "1" for sale, "2" or "3" for price, and
	 * "4" for new, matching the buttons that reSetSortView lights.
	 */
	private String curSort = "";
	/**
	 * Page number for the next request; reSetSortView sets it to zero, and it rises by one after
	 * each page that arrives with a list.
	 */
	private int curPage = 0;
	// The request last sent; a new search cancels it, so its page is not added to the new results.
	private AsyncHandle searchHandle = null;
	
	/**
	 * Shared by the first-page request and the pull-up requests, so both append to goodsModels in
	 * the order replies arrive.
	 */
	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {
		@Override
        public void onFinish(boolean isSucceed, String serverMessage, Response<List<GoodsModel>> response) {
			// Pull-up loading stays on after a failed call or an error reply, so the user can pull
			// again; it goes off only when the list is missing or short.
			boolean canLoad = true;
			if (isSucceed) {
				if (response.isSucced()) {
					List<GoodsModel> models = response.getResult();
					
					if (models != null) {
						// a page shorter than 30 items is the last one
						if (models.size() < 30) {
							canLoad = false;
						}
						
						// Counts only pages that came back with a list; for example, after page 0
						// arrives curPage is 1, and the next pull-up asks for page 1.
						curPage++;
						
						if (models != null) {
							for (GoodsModel goodsModel : models) {
								goodsModels.add(goodsModel);
							}
						}
						
						goodsListAdapter.notifyDataSetChanged();
						
					} else {
						canLoad = false;
						
					}
				} else {
					// The reply's own success flag was false, so the server message is shown and
					// the list is left as it was.
					showMsg(serverMessage);
					
				}
			}

			// Both indicators are closed whatever the outcome, since the listener does not know
			// which direction was running.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
			pullToRefreshListView.setPullLoadEnabled(canLoad);
			pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());
        }

		@Override
		public void onCancelled() {
			// A cancelled request leaves curPage and the pull-load setting unchanged.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typeresult);
		
		// Order matters: initData needs goodsListView and the sort buttons from initViews, and
		// bindViews needs the adapter from initData.
		initViews();
        initData();
        bindViews();
	}

	/**
	 * Last first-visible row recorded by onScroll; comparing against it tells the scroll
	 * direction.
	 */
	private int oldFirstVisibleItem = 0;

	/**
	 * Starts a new search from page 0 with the given sort code, lights the matching button, and
	 * clears the old results before sending.
	 */
	private void reSetSortView(String sort) {
		
		this.curSort = sort;
		this.curPage = 0;
		
		resetSortButton(buttonDefault, 0);
		resetSortButton(buttonSale, 0);
		resetSortButton(buttonPrice, 0);
		resetSortButton(buttonNew, 0);
		
		// Codes "2" and "3" both light the price button; any other unknown code leaves all four
		// buttons plain.
		if (sort.equals("")) {
			resetSortButton(buttonDefault, 1);
			
		} else if (sort.equals("1")) {
			resetSortButton(buttonSale, 1);
			
		} else if (sort.equals("2")) {
			resetSortButton(buttonPrice, 1);
			
		} else if (sort.equals("3")) {
			resetSortButton(buttonPrice, 1);
			
		} else if (sort.equals("4")) {
			resetSortButton(buttonNew, 1);
			
		}
		
		// With no logged-in user, the request is sent with an empty user ID.
		LoginUser user= LoginUser.getCurLoginUser(this);
		String userID = "";
		if (user != null)
			userID = user.getCurUser();

		// Emptied before the request, so the response is appended to an empty list and not to the
		// old results; a page still on its way is cancelled.
		if (searchHandle != null)
			searchHandle.cancel();
		goodsModels.clear();
		goodsListAdapter.notifyDataSetChanged();
		
		ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();
        searchHandle = serverClient.excute(ServerUrl.REQUEST_SEARCH, 
        		new TypeToken<Response<List<GoodsModel>>>(){}.getType(), 
        		this.responseListener,
        		userID,
        		curPage,
        		this.keyModel.getName(),
        		this.curSort);
	}
	
	/**
	 * A select value of 0 draws the plain style (white fill, black text); any other value draws
	 * the chosen style (light grey fill, red text). Both styles keep a 1px grey border. A new
	 * drawable is built on every call, so no two buttons share one background.
	 */
	private void resetSortButton(Button button, int select) {
		
		if (select == 0) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke(1, Color.GRAY);
			gradientDrawable.setColor(Color.WHITE);
			button.setTextColor(getResources().getColor(R.color.black));
			button.setBackgroundDrawable(gradientDrawable);
			
		} else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke(1, Color.GRAY);
			gradientDrawable.setColor(0xfff0f0f0);
			button.setTextColor(getResources().getColor(R.color.red));
			button.setBackgroundDrawable(gradientDrawable);
		}
	}
	
	private void initViews() {
		layouthead = (LinearLayout) findViewById(R.id.layouthead);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		
		// Divider settings go on the inner ListView, while pull behaviour stays on the wrapper:
		// pull-down refresh is off and pull-up loads the next page.
		goodsListView = pullToRefreshListView.getRefreshableView();
        goodsListView.setDivider(null);
        goodsListView.setDividerHeight(5);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setPullRefreshEnabled(false);
        
        returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);
        showColumnsButton = (ShowColumnsImageButton) findViewById(R.id.imagebutton_showcolumns);
        keyTextView = (TextView) findViewById(R.id.textview_type);
        titleLayout = (LinearLayout) findViewById(R.id.layouttitle);
        
        typeSelectView = new TypeSelectView(this);
        // Same view as layouthead; the type popup drops down below it.
        headLayout = (LinearLayout)findViewById(R.id.layouthead);
        // The popup is focusable and outside-touchable, so a tap outside the 500px-high popup can
        // dismiss it.
        popupWindow = new PopupWindow(this.typeSelectView);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(500);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setOutsideTouchable(true);
        
        this.buttonDefault = (Button) this.findViewById(R.id.button_sortdefault);
        this.buttonSale = (Button) this.findViewById(R.id.button_sortsale);
        this.buttonPrice = (Button) this.findViewById(R.id.button_sortprice);
        this.buttonNew = (Button) this.findViewById(R.id.button_sortnew);
	}
	
	private void initData() {
		goodsModels = new ArrayList<GoodsModel>();
		goodsListAdapter = new GoodsListAdapter(this, goodsModels);
		goodsListView.setAdapter(goodsListAdapter);
		
		// The launching intent must carry a GoodsModel under "type", because resetType reads its
		// name straight away.
		this.keyModel = (GoodsModel)this.getIntent().getSerializableExtra("type");
		
		// Sends the first request for this type.
		resetType(this.keyModel);
	}
	
	private void bindViews() {
        layouthead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls back to the top only when the list has rows and Util.isFastDoubleClick()
				// returns true.
				if (goodsListView != null 
						&& goodsListAdapter != null
						&& goodsListAdapter.getCount() > 0
						&& Util.isFastDoubleClick())
					goodsListView.setSelection(0);
			}
		});
        
		typeSelectView.setOnTypeSelectListener(new OnTypeSelectListener() {
			
			@Override
			public void onTypeSelected(GoodsModel typeModel) {
				// Picking a new type resets the sort to default and reloads from page 0.
				resetType(typeModel);
				popupWindow.dismiss();
			}
		});
        
        titleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if  (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(headLayout, 0, 0);
				}
			}
		});
        
        goodsListAdapter.setOnItemClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		// Expects the clicked item view's tag to be a GoodsModel, which is passed to the
        		// detail screen under "goods".
        		final GoodsModel goodsModel = (GoodsModel) v.getTag();
        		
        		Intent intent = new Intent(TypeResultListActivity.this,
        				GoodsDetailActivity.class);
        		intent.putExtra("goods", goodsModel);
        		
        		startActivity(intent);
        	}
        });
        
        returnView.setOnReturnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LoginUser user= LoginUser.getCurLoginUser(TypeResultListActivity.this);
				String userID = "";
				if (user != null)
					userID = user.getCurUser();
				
				ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();
		        // Unlike reSetSortView, this neither clears the list nor cancels a pending call,
		        // so the page for curPage is appended to the current results.
		        searchHandle = serverClient.excute(ServerUrl.REQUEST_SEARCH, 
		        		new TypeToken<Response<List<GoodsModel>>>(){}.getType(), 
		        		responseListener,
		        		userID,
		        		curPage,
		        		keyModel.getName(),
		        		curSort);
			}
		});
        
        
        showColumnsButton.setOnColumnsStyleChangedListener(new OnColumnsStyleChangedListener() {
        	
        	@Override
        	public void OnColumnsStyleChanged(boolean isSingle) {
        		// The adapter shows 1 column when isSingle is true, else 2; the button stays
        		// disabled while the adapter is notified.
        		showColumnsButton.setEnabled(false);
        		goodsListAdapter.setShowColumns(isSingle ? 1 : 2);
        		goodsListAdapter.notifyDataSetChanged();
        		showColumnsButton.setEnabled(true);
        	}
        });
        showColumnsButton.resetColumns();
        
        goodsListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scrolling down (first visible row rising) hides the column button, and scrolling
				// up shows it; an unchanged index does nothing.
				if (oldFirstVisibleItem < firstVisibleItem) {
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.GONE);
					
				} else if (oldFirstVisibleItem > firstVisibleItem) {
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.VISIBLE);
				}
				
			}
		});
        
        buttonDefault.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the sort already in use sends no request.
				if (!curSort.equals(""))
					reSetSortView("");
			}
		});
        
        buttonSale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!curSort.equals("1"))
					reSetSortView("1");
				
			}
		});
        
        // tapping the price button again switches between sort codes "2" and "3"
        buttonPrice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On a third tap curSort is "3", not "2", so the sort goes back to "2".
				if (!curSort.equals("2"))
					reSetSortView("2");
				else {
					reSetSortView("3");
				}
			}
		});
        
        buttonNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!curSort.equals("4"))
					reSetSortView("4");
			}
		});
    }
	
	private void resetType(GoodsModel typeModel) {
		// A null or empty name shows a fixed label instead, but that name is still sent as the
		// search key.
		if (typeModel.getName() == null || typeModel.getName().equals(""))
			keyTextView.setText("全部");
		else {
			keyTextView.setText(typeModel.getName());
		}
		
		this.keyModel = typeModel;
		
		this.curSort = "";
		this.reSetSortView(this.curSort);
	}
}
