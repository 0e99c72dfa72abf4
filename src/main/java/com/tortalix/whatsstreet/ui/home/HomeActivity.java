/*
 * Runs the home screen: a pull-to-refresh scroll view holding a LayoutHomeView, plus a header,
 * footer navigation buttons and a column toggle. onCreate finds the views first, then starts the
 * home request and a version check, then binds the listeners, and shows the guide on first launch.
 * Pull-down reloads the home data through responseListener, which resets curPage to 1. Pull-up
 * fetches the next goods page through responseSearchListener, which advances curPage and keeps
 * loading enabled only while pages come back full. Scrolling hides or shows the footer and column
 * button, and the version response may offer an upgrade dialog.
 */
package com.tortalix.whatsstreet.ui.home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.ObservableScrollView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;
import com.tortalix.common.DateUtil;
import com.tortalix.common.Util;
import com.tortalix.common.Utility;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BannerLayout;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.HomeResultResponse;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.model.VersionResponse;
import com.tortalix.whatsstreet.ui.brand.BrandActivity;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.guide.GuideActivity;
import com.tortalix.whatsstreet.ui.mycenter.MyCenterActivity;
import com.tortalix.whatsstreet.ui.onsale.OnSaleActivity;
import com.tortalix.whatsstreet.ui.search.SearchActivity;

import java.util.List;

public class HomeActivity extends BaseActivity {
	/**
	 * Request code that ties the guide launch in onCreate to its result in onActivityResult.
	 */
	private static final int GUIDE = 1;

	LinearLayout footLayout;
	RelativeLayout layouthead;
	ShowColumnsImageButton showColumnsButton;

	private Button searchButton;
	private RelativeLayout foot1Button;
	private RelativeLayout foot2Button;
	private RelativeLayout foot3Button;
	private RelativeLayout foot4Button;
	private PullToRefreshScrollView pullToRefreshScrollView;// 滚动控件
	private ObservableScrollView mScrollView;
	float oldY=0;
	BannerLayout banner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initViews must run before initDatas and bindViews, because the response listeners and
		// bindings use the fields it assigns.
		initViews();
		initDatas();
		bindViews();
		// The guide is started after the home request has been issued, so the data loads behind
		// it.
		if (LoginUser.isFirstOpen(this)) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivityForResult(intent, GUIDE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// setFirstOpen is called only when the guide returns RESULT_OK, so leaving the guide any
		// other way shows it again on the next launch.
		if (requestCode == GUIDE && resultCode == RESULT_OK) {
			// 保存已不是首次打开
			LoginUser.setFirstOpen(this);
		}
	}

	private void initViews() {
		layouthead = (RelativeLayout) this.findViewById(R.id.layouthead);
		searchButton = (Button) findViewById(R.id.button_search);
		pullToRefreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.pull_scrollview);
		homeView = new LayoutHomeView(this);
		foot1Button = (RelativeLayout) this.findViewById(R.id.btn_footbar1);
		foot2Button = (RelativeLayout) this.findViewById(R.id.btn_footbar2);
		foot3Button = (RelativeLayout) this.findViewById(R.id.btn_footbar3);
		foot4Button = (RelativeLayout) this.findViewById(R.id.btn_footbar4);
		showColumnsButton = (ShowColumnsImageButton) this
				.findViewById(R.id.imageview_showcolumns);
		showColumnsButton.setSmallColumnImage(false);

		// homeView goes into the inner ObservableScrollView, and that is the view the scroll
		// listener and the scroll-to-top act on.
		mScrollView = pullToRefreshScrollView.getRefreshableView();
		pullToRefreshScrollView.setPullLoadEnabled(true);
		mScrollView.addView(homeView);
		mScrollView.requestDisallowInterceptTouchEvent(true);
		mScrollView.setVerticalScrollBarEnabled(false);
		footLayout = (LinearLayout) this.findViewById(R.id.layoutfootbar);
	}

	/**
	 * 设置切换列数按钮的显示状态
	 * 
	 * @param visiable
	 */
	private void setShowColumnsButtonVisibility(int visiable) {
		// Visibility is set only when it differs from the current value, so the many scroll events
		// in a row don't keep re-setting it.
		int visibility = showColumnsButton.getVisibility();
		if (visiable != visibility)
			showColumnsButton.setVisibility(visiable);
	}

	private void bindViews() {
		layouthead.setOnClickListener(new View.OnClickListener() {

			// The jump to the top happens only when the view is more than 200 px down, so a double
			// tap near the top is ignored.
			@Override
			public void onClick(View v) {
				// 双击标题栏回到顶部
				if (Util.isFastDoubleClick() && mScrollView.getScrollY() > 200)
					mScrollView.scrollTo(0, 0);
			}
		});
		foot1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		foot2Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, BrandActivity.class);
				startActivity(intent);
			}
		});
		foot3Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, OnSaleActivity.class);
				startActivity(intent);
			}
		});
		foot4Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						MyCenterActivity.class);
				startActivity(intent);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
						LoginUser loginUser = LoginUser
								.getCurLoginUser(HomeActivity.this);
						// With no logged-in user an empty user code is sent, the same as in
						// initDatas and pull-up.
						String userCode = loginUser == null ? "" : loginUser
								.getCurUser();
						ServerClient<Response<HomeResultResponse>> client = new ServerClient<Response<HomeResultResponse>>();
						client.excute(
								ServerUrl.REQUEST_HOME,
								new TypeToken<Response<HomeResultResponse>>() {
								}.getType(), responseListener, userCode);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
						// 获取该用户的下一页
						LoginUser loginUser = LoginUser
								.getCurLoginUser(HomeActivity.this);
						String userCode = loginUser == null ? "" : loginUser
								.getCurUser();
						ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();
						// Sends the current curPage plus two empty strings. curPage only advances
						// when a page arrives, so a failed pull-up asks for the same page again.
						client.excute(
								ServerUrl.REQUEST_SEARCH,
								new TypeToken<Response<List<GoodsModel>>>() {
								}.getType(), responseSearchListener, userCode,
								curPage, "", "");
					}

				});
		showColumnsButton
				.setOnColumnsStyleChangedListener(new ShowColumnsImageButton.OnColumnsStyleChangedListener() {

					@Override
					public void OnColumnsStyleChanged(boolean isSingleColumn) {
						// The button is disabled while homeView switches between one and two
						// columns, and is then enabled again before the grid height is recomputed.
						showColumnsButton.setEnabled(false);
						homeView.setGoodsColumnCount(isSingleColumn ? 1 : 2);
						showColumnsButton.setEnabled(true);
						Utility.setListViewHeightBasedOnChildren(homeView.goodsGridView);
					}
				});
		showColumnsButton.resetColumns();

		Utility.setListViewHeightBasedOnChildren(homeView.goodsGridView);
		
		mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			
			// Only a change of more than 25 px counts as a swipe. Going from y 400 to 370 (30 up)
			// shows the bars, and going from 400 to 420 (20 down) changes nothing.
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// 向上滑动时显示底栏，向下滑动时隐藏
				if (oldy-y>25) {
					setShowColumnsButtonVisibility(View.VISIBLE);
					footLayout.setVisibility(View.VISIBLE);
				} else if(y-oldy>25) {
					setShowColumnsButtonVisibility(View.GONE);
					footLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Issues the same home request as pull-down, then the version check. Both finish
	 * asynchronously in their listeners, not here.
	 */
	private void initDatas() {
		// 加载首页数据并检查新版本
		LoginUser loginUser = LoginUser.getCurLoginUser(HomeActivity.this);
		String userCode = loginUser == null ? "" : loginUser.getCurUser();
		ServerClient<Response<HomeResultResponse>> client = new ServerClient<Response<HomeResultResponse>>();
		client.excute(
				ServerUrl.REQUEST_HOME,
				new TypeToken<Response<HomeResultResponse>>() {
				}.getType(), responseListener, userCode);
		getVersion();
	}
	
	private LayoutHomeView homeView;

	/**
	 * Page counter for pull-up loading. It stays 0 until the first home load succeeds, is set to 1
	 * by responseListener, and grows by one per successful pull-up page.
	 */
	private int curPage = 0;
	private ServerClient.ServerResponseListener<Response<HomeResultResponse>> responseListener = new ServerClient.ServerResponseListener<Response<HomeResultResponse>>() {

		@Override
		public void onFinish(boolean success, String errMsg,
				Response<HomeResultResponse> result) {
			// hasMore starts true, so when the request itself fails, pull-up loading stays
			// enabled.
			boolean hasMore = true;
			if (success) {
				if (result.isSucced()) {
					HomeResultResponse homeResult = result.getResult();
					// A page of fewer than 30 goods means nothing more to load: 30 items keep
					// pull-up on and 29 turn it off. A null result also turns it off.
					if (homeResult == null
							|| homeResult.getListGoods().size() < 30)
						hasMore = false;
					// A full reload restarts paging, so the next pull-up requests page 1.
					curPage = 1;

					homeView.loadDatas(homeResult);
					mScrollView.smoothScrollTo(0, 0);
				} else {
					showMsg(errMsg);
				}
			}

			// 结束刷新并更新时间
			pullToRefreshScrollView.onPullDownRefreshComplete();
			pullToRefreshScrollView.onPullUpRefreshComplete();
			// Pull-up availability follows the page-size check above. The last-updated label is
			// stamped with the current time whatever the outcome.
			pullToRefreshScrollView.setPullLoadEnabled(hasMore);
			pullToRefreshScrollView.setLastUpdatedLabel(DateUtil.getNowString());
		}

		@Override
		public void onCancelled() {
			// On cancel only the indicators are closed, and pull-up availability and the label
			// keep their previous values.
			pullToRefreshScrollView.onPullDownRefreshComplete();
			pullToRefreshScrollView.onPullUpRefreshComplete();
		}
	};

	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> responseSearchListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {

		@Override
		public void onFinish(boolean success, String errMsg,
				Response<List<GoodsModel>> result) {
			boolean hasMore = true;
			if (success) {
				if (result.isSucced()) {
					List<GoodsModel> listGoods = result.getResult();
					if (listGoods!=null){
						// This uses the same 30-item threshold as the home load: a full page keeps
						// pull-up on, and a null list turns it off.
						hasMore=listGoods.size()>=30;
						// curPage advances only after a page arrives and before the goods are
						// handed to loadGoodsData, so the next pull-up asks for the following
						// page.
						curPage += 1;
						homeView.loadGoodsData(listGoods);
					}
					else
						hasMore=false;
				} else {
					showMsg(errMsg);
				}
			}

			pullToRefreshScrollView.onPullDownRefreshComplete();
			pullToRefreshScrollView.onPullUpRefreshComplete();
			pullToRefreshScrollView.setPullLoadEnabled(hasMore);
			pullToRefreshScrollView.setLastUpdatedLabel(DateUtil.getNowString());
		}

		@Override
		public void onCancelled() {
			pullToRefreshScrollView.onPullDownRefreshComplete();
			pullToRefreshScrollView.onPullUpRefreshComplete();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the activity ends only through the confirm
		// button. That button calls restartPackage for this package and then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			builder.setMessage("确认退出吗？"); // 设置内容
			builder.setTitle("提示"); // 设置标题
			// 设置确定按钮
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭dialog

							ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
							am.restartPackage(getPackageName());
							finish();
						}
					});
			// 设置取消按钮
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Installed versionCode. It stays -1 when the package lookup fails, and update then never
	 * shows the dialog.
	 */
	private Integer curVersion = -1;

	public void getVersion() {
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					"com.tortalix.whatsstreet", 0);
			curVersion = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// Without a known installed version, no version request is sent at all.
			return;

		}
		ServerClient<Response<VersionResponse>> client = new ServerClient<Response<VersionResponse>>();
		client.excute(ServerUrl.REQUEST_GETVERSION,
				new TypeToken<Response<VersionResponse>>() {
				}.getType(), responseVersionListener);
	}

	private ServerClient.ServerResponseListener<Response<VersionResponse>> responseVersionListener = new ServerClient.ServerResponseListener<Response<VersionResponse>>() {

		@Override
		public void onFinish(boolean success, String errMsg,
				Response<VersionResponse> result) {

			// Failed requests and cancellations pass silently here, and only a server-side error
			// shows a message.
			if (success) {
				if (result.isSucced()) {
					update(result.getResult());
				} else {
					showMsg(errMsg);
				}
			}

		}

		@Override
		public void onCancelled() {

		}
	};

	public void update(final VersionResponse newVersion) {
		// The dialog appears only when a version came back, the installed version is known and the
		// numbers differ. With server 12 and installed 11 it prompts, and any difference counts,
		// not only a higher one.
		if (newVersion != null
				&& newVersion.getVERSION() != curVersion.intValue()
				&& curVersion > -1) {
			if (newVersion.getVERSION() != curVersion) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
				builder.setMessage("现已检测到有新的版本，需要立即升级吗?"); // 设置内容
				builder.setTitle("升级提示"); // 设置标题
				// 设置确定按钮
				builder.setPositiveButton("升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss(); // 关闭dialog

								// Upgrade opens the returned URL with ACTION_VIEW, so whichever
								// app handles that URI carries out the download.
								Uri uri = Uri.parse(newVersion.getURL());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}
						});
				// 设置取消按钮
				builder.setNegativeButton("下次",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}
		}
	}
}
