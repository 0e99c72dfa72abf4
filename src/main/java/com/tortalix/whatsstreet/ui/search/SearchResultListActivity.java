/*
 * Shows paged search results for a key, starting with the "key" extra of the launching intent, and
 * lets the user search again by pressing enter in the edit box or by picking a suggestion. Every
 * new search cancels the request last sent, resets curPage to 0 and clears goodsModels in place.
 * All requests report to the one responseListener, which appends results, advances curPage and
 * keeps pull-up loading enabled only while pages come back full. Pull-up loading fetches the next
 * page using curKey and curPage. onCreate must call initViews, initData and bindViews in that
 * order, because initData uses the views and bindViews uses the adapters created before it.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.tortalix.whatsstreet.common.InputDataDBHelper;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResultListActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private LayoutReturnView returnView;
	private EditText searchEditText;
	private TextView cancelTextView;
	private ListView goodsListView;
	private ListView inputListView;
	private ShowColumnsImageButton showColumnsButton;
	private RelativeLayout	layouthead;		
	private GoodsListAdapter goodsListAdapter = null;
	private InputDataAdapter inputDataAdapter = null;
	private List<GoodsModel> goodsModels = null;

	/**
	 * Page number sent with the next request. It starts at 0 and is advanced only after a
	 * successful non-null reply, so a failed pull-up asks for the same page again.
	 */
	private int curPage = 0;
	// The key of the results shown, and the request last sent, which a new search cancels.
	private String curKey = null;
	private AsyncHandle searchHandle = null;
	/**
	 * One listener serves every search and every pull-up request, and it appends into the
	 * activity's goodsModels field.
	 */
	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {
		// 处理结果
		public void onFinish(boolean isRequestOK, String errDesc,
				Response<List<GoodsModel>> result) {

			// Stays true when the request fails or the result reports an error, so pull-up loading
			// remains enabled for a retry.
			boolean hasMoreData = true;
			// 请求发送成功
			if (isRequestOK) {
				// 数据返回正确
				if (result.isSucced()) {

					List<GoodsModel> goodsModels = result.getResult();

					if (goodsModels != null) {
						// A page with fewer than 30 items is taken as the last one. For example,
						// 12 items disable pull-up, while exactly 30 leave it on, and the next
						// page may then come back empty.
						if (goodsModels.size() < 30) {
							hasMoreData = false;
						}

						// 页码加一
						curPage++;

						if (goodsModels != null && goodsModels.size() > 0) {

							for (GoodsModel goodsModel : goodsModels) {
								// The local goodsModels hides the field, so the qualified name is
								// needed to reach the list shared with goodsListAdapter.
								SearchResultListActivity.this.goodsModels.add(goodsModel);
							}

						}
						goodsListAdapter.notifyDataSetChanged();

						showGoodsList();
					}
					else {
						hasMoreData = false;
					}

				} else {
					// 显示错误信息

					showMsg(errDesc);
				}
			}

			// Both completion calls run whatever the outcome, so the loading indicator is always
			// stopped.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();

			pullToRefreshListView.setPullLoadEnabled(hasMoreData);

			pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());

		};

		@Override
		public void onCancelled() {
			// A cancelled request only stops the indicators; pull-load state and the updated label
			// are left unchanged.
			pullToRefreshListView.onPullDownRefreshComplete();
			pullToRefreshListView.onPullUpRefreshComplete();
		}
	};

	/**
	 * First visible position last seen by the scroll listener, used to tell the scroll direction.
	 */
	private int oldFirstVisibleItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchresult);

		initViews();

		initData();

		bindViews();
	}

	private void initViews() {

		layouthead = (RelativeLayout) findViewById(R.id.layouthead);		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);

		// ------------------------------------------商品列表
		// -------------------------------------------------------------

		// 获取到ListView
		goodsListView = pullToRefreshListView.getRefreshableView();
		goodsListView.setDivider(null);
		goodsListView.setDividerHeight(5);

		// Only pull-up loading is used; pull-down refresh is disabled, which is why
		// onPullDownToRefresh is empty.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(false);

		cancelTextView = (TextView) findViewById(R.id.textview_cancel);
		inputListView = (ListView) findViewById(R.id.listview_input);
		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);
		searchEditText = (EditText) findViewById(R.id.edittext_search);
		showColumnsButton = (ShowColumnsImageButton) findViewById(R.id.imagebutton_showcolumns);

		inputListView.setCacheColorHint(getResources().getColor(R.color.white));
		inputListView.setFadingEdgeLength(0);

		// The screen opens on the result list, with the suggestion list and cancel label hidden.
		inputListView.setVisibility(View.GONE);
		cancelTextView.setVisibility(View.GONE);

	}

	private void initData() {

		goodsModels = new ArrayList<GoodsModel>();
		// The adapter gets the same list that responseListener fills, so searches clear this
		// object in place rather than replacing it.
		goodsListAdapter = new GoodsListAdapter(this, this.goodsModels);
		goodsListView.setAdapter(goodsListAdapter);

		inputDataAdapter = new InputDataAdapter(this);
		inputListView.setAdapter(inputDataAdapter);

		Intent intent = getIntent();

		// The extra may be absent. The value is used both as the box text and as the first
		// request's key and curKey.
		String inputDataString = intent.getStringExtra("key");

		searchEditText.setText(inputDataString);

		showLoadingview();

		// 获取当前登陆的用户
		LoginUser curLoginUser = LoginUser.getCurLoginUser(this);

		// An empty user ID is sent when no user is logged in.
		String userID = "";

		if (curLoginUser != null) {
			userID = curLoginUser.getCurUser();
		}

		// The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
		// reply as Response<List<GoodsModel>>.
		Type type = new TypeToken<Response<List<GoodsModel>>>() {
		}.getType();

		// 第一次加载
		ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();

		curKey = inputDataString;
		// Requests the first page, because curPage is still 0. The handle is kept so that a later
		// search can cancel it.
		searchHandle = serverClient
				.excute(ServerUrl.REQUEST_SEARCH,
						type, responseListener, userID, curPage,
						inputDataString, "");
		
		// 隐藏键盘
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);					
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void bindViews() {
		
		layouthead.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The header scrolls the list to the top only when results exist and
				// Util.isFastDoubleClick() returns true.
				if (goodsListView != null && goodsListAdapter != null && goodsListAdapter.getCount() > 0) {
					if(Util.isFastDoubleClick()){						
						goodsListView.setSelection(0);
					}												
				}
			}
		});

		goodsListAdapter.setOnItemClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The clicked item view's tag is its GoodsModel, which is passed to the detail
				// screen under "goods".
				GoodsModel goodsData = (GoodsModel) v.getTag();
				
				Intent intent = new Intent(SearchResultListActivity.this,GoodsDetailActivity.class);
				intent.putExtra("goods", goodsData);
				
				startActivity(intent);
			}
		});

		inputDataAdapter.setOnNeedGetGoodsListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The suggestion's key is shown trimmed in the box but sent untrimmed.
				String key = (String) v.getTag();

				LoginUser curLoginUser = LoginUser
						.getCurLoginUser(SearchResultListActivity.this);

				String userID = "";

				if (curLoginUser != null) {
					userID = curLoginUser.getCurUser();
				}				

				searchEditText.setText(key.trim());

				// Same reset order as the enter-key search: cancel the request last sent, go back
				// to page 0, clear and redraw the list, then switch to the results.
				if (searchHandle != null) {
					searchHandle.cancel();
				}
				curPage = 0;
				goodsModels.clear();
				goodsListAdapter.notifyDataSetChanged();
				showLoadingview();

				Type type = new TypeToken<Response<List<GoodsModel>>>() {
				}.getType();

				// 第一次加载
				ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();

				// Stored so that later pull-up pages use this key.
				curKey = key;
				searchHandle = serverClient
						.excute(ServerUrl.REQUEST_SEARCH,
								type, responseListener, userID, curPage,
								key, "");
			}
		});

		searchEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the box fills the suggestions from the current text and swaps the
				// results for the suggestion list.
				inputDataAdapter.setInputData(searchEditText.getText()
						.toString());

				showInputList();
			}
		});

		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel returns to the results without searching.
				inputListView.setVisibility(View.GONE);
				cancelTextView.setVisibility(View.GONE);

				pullToRefreshListView.setVisibility(View.VISIBLE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

			}
		});

		returnView.setOnReturnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SearchResultListActivity.this.finish();
			}
		});

		searchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on key-up means a single press does not search twice.
				if (event.getAction() == KeyEvent.ACTION_UP) {// 只处理按键抬起事件

					if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
							|| keyCode == KeyEvent.KEYCODE_SEARCH) {

						String inputtext = searchEditText.getText().toString();

						// Empty text starts no search, but the keyboard is still hidden and the
						// key is consumed.
						if (inputtext.length() > 0) {

							InputDataDBHelper inputDataDBHelper = new InputDataDBHelper(
									SearchResultListActivity.this);

							// Non-empty text is passed to InputDataDBHelper.save before the search
							// is sent.
							inputDataDBHelper.save(inputtext);

							LoginUser curLoginUser = LoginUser
									.getCurLoginUser(SearchResultListActivity.this);

							String userID = "";

							if (curLoginUser != null) {
								userID = curLoginUser.getCurUser();
							}

							if (searchHandle != null) {
								searchHandle.cancel();
							}
							curPage = 0;

							goodsModels.clear();
							goodsListAdapter.notifyDataSetChanged();

							showLoadingview();

							Type type = new TypeToken<Response<List<GoodsModel>>>() {
							}.getType();

							// 第一次加载
							ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();

							curKey = inputtext;
							searchHandle = serverClient
									.excute(ServerUrl.REQUEST_SEARCH,
											type, responseListener, userID,
											curPage, inputtext, "");
															
						}

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
						// Returning true consumes the key event.
						return true;
					}

				}

				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit refreshes the suggestions without changing which list is visible.
				inputDataAdapter.setInputData(s.toString());

			}
		});

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// 获取当前登陆的用户
				LoginUser curLoginUser = LoginUser
						.getCurLoginUser(SearchResultListActivity.this);

				String userID = "";

				if (curLoginUser != null) {
					userID = curLoginUser.getCurUser();
				}

				Type type = new TypeToken<Response<List<GoodsModel>>>() {
				}.getType();

				ServerClient<Response<List<GoodsModel>>> serverClient = new ServerClient<Response<List<GoodsModel>>>();

				// Requests the next page of curKey at the curPage advanced by the last successful
				// reply. Unlike a new search, this neither cancels the previous handle nor clears
				// the list.
				searchHandle = serverClient
						.excute(ServerUrl.REQUEST_SEARCH,
								type, responseListener, userID, curPage,
								curKey, "");

			}
		});

		showColumnsButton
				.setOnColumnsStyleChangedListener(new OnColumnsStyleChangedListener() {

					@Override
					public void OnColumnsStyleChanged(boolean isSingleColumn) {

						// The button is disabled while the adapter switches to 1 or 2 columns and
						// redraws.
						showColumnsButton.setEnabled(false);

						goodsListAdapter
								.setShowColumns(isSingleColumn ? 1 : 2);

						goodsListAdapter.notifyDataSetChanged();

						showColumnsButton.setEnabled(true);

					}
				});
		showColumnsButton.resetColumns();

		goodsListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// The button hides when the first visible index grows (scrolling down) and
						// shows when it shrinks. For example, 3→5 hides it, 5→2 shows it, and an
						// equal index changes nothing.
						if (oldFirstVisibleItem < firstVisibleItem) {

							oldFirstVisibleItem = firstVisibleItem;
							showColumnsButton.setVisibility(View.GONE);
						} else if (oldFirstVisibleItem > firstVisibleItem) {

							oldFirstVisibleItem = firstVisibleItem;
							showColumnsButton.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * No separate loading view exists; this only switches to the result list.
	 */
	private void showLoadingview() {

		showGoodsList();

	}

	private void showGoodsList() {

		// The soft input mode is set both before and after the keyboard is hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		cancelTextView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		inputListView.setVisibility(View.GONE);
		
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Swaps the results for the suggestion list and the cancel label; the keyboard is left as it
	 * is.
	 */
	private void showInputList() {
		
		cancelTextView.setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.GONE);
		inputListView.setVisibility(View.VISIBLE);
		
	}
}
