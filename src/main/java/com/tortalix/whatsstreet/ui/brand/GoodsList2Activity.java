/*
 * Shows the goods of one brand: the BrandModel passed in the "data" extra fills a header with
 * name, logo and discount, and its id is sent in one REQUEST_BRAND_GOODS request. The reply lands
 * in onResponseListener, which appends goods to goodsList, the list GoodsListAdapter was built
 * over, and refreshes the adapter. A header button switches the adapter between one and two
 * columns, and scrolling down hides that button while scrolling up shows it again. Tapping a goods
 * opens GoodsDetailActivity.
 */
package com.tortalix.whatsstreet.ui.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.BrandGoodsResultResponse;
import com.tortalix.whatsstreet.model.BrandModel;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌界面商品展示
 *
 */
public class GoodsList2Activity extends BaseActivity{

	private BrandModel brandModel;
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView goodsListView; 
	private ShowColumnsImageButton showColumnsButton;
	private LayoutReturnView returnView;
	
	private ImageView logoImageView;
	private TextView brandNameTextView;
	private TextView discounTextView;
	
	private FinalBitmap fb;
	
	private List<GoodsModel> goodsList = null;
	
	private GoodsListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goodslist2);

		initViews();
		initDatas();
		bindViews();
	}

	private void initViews() {
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// The pull-to-refresh wrapper holds the real ListView; the adapter, divider and scroll
		// listener all go on that inner view.
		goodsListView = pullToRefreshListView.getRefreshableView();
		// Removing the divider drawable and then setting a height of 5 pixels leaves a plain gap
		// between items.
		goodsListView.setDivider(null);
		goodsListView.setDividerHeight(5);

		// Both pull gestures are turned off, so the widget acts as a plain list and the only data
		// load is the one in initDatas.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(false);
		
		showColumnsButton = (ShowColumnsImageButton)findViewById(R.id.imagebutton_showcolumns);
		logoImageView = (ImageView) findViewById(R.id.imageview_logo);
		brandNameTextView = (TextView) findViewById(R.id.textview_brandname);
		discounTextView= (TextView) findViewById(R.id.textview_discount);
		returnView = (LayoutReturnView)findViewById(R.id.layout_returnview);
	}
	
	private void initDatas(){
		
		if(getIntent().hasExtra("data")){
			brandModel = (BrandModel) getIntent().getSerializableExtra("data");
		}
		
		
		// brandModel comes only from the "data" extra, which BrandActivity fills with the tapped
		// brand; the header and the request below all read it.
		brandNameTextView.setText(brandModel.getName());
        
        fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.empty_photo);	// 加载空图片
		// 设置图片
		fb.display(logoImageView, brandModel.getImgUrl2());
		
		// A positive discount shows with the 折起 suffix, so 3 becomes 3折起; zero or less shows
		// nothing.
		if(brandModel.getDiscount() > 0)
			discounTextView.setText(brandModel.getDiscount()+"折起");
		else
			discounTextView.setText("");

		goodsList = new ArrayList<GoodsModel>();
		
		adapter = new GoodsListAdapter(this, goodsList);
		adapter.setOnItemClickListener(onGoodsClickListener); // 商品详情
		goodsListView.setAdapter(adapter);
		
		
		Type type = new TypeToken<Response<BrandGoodsResultResponse>>() {}.getType();
		ServerClient<Response<BrandGoodsResultResponse>> serverClient = new ServerClient<Response<BrandGoodsResultResponse>>();
		// The brand id is the request's only argument; onResponseListener, a field initializer,
		// already exists at this point.
		serverClient.excute(ServerUrl.REQUEST_BRAND_GOODS, type, onResponseListener, brandModel.getId());
	}
	
	private void bindViews() {
		returnView.setOnReturnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsList2Activity.this.finish();
			}
		});
		showColumnsButton.setOnColumnsStyleChangedListener(new ShowColumnsImageButton.OnColumnsStyleChangedListener() {
			@Override
			public void OnColumnsStyleChanged(boolean isSingleColumn) {
				// The button is disabled while the adapter switches between 1 and 2 columns and
				// redraws, then enabled again.
				showColumnsButton.setEnabled(false);
				adapter.setShowColumns(isSingleColumn ? 1 : 2);
				adapter.notifyDataSetChanged();
				showColumnsButton.setEnabled(true);
			}
		}); 
		
		goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Compares the first visible index with the last one seen: a larger index means
				// scrolling down and hides the button, a smaller one means scrolling up and shows
				// it, an equal one changes nothing. With the start value of 1, a first call at
				// index 0 shows the button and stores 0; scrolling on to index 3 then hides it and
				// stores 3.
				if(oldFirstVisibleItem < firstVisibleItem){
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.GONE);
				}
				else if(oldFirstVisibleItem > firstVisibleItem){
					oldFirstVisibleItem = firstVisibleItem;
					showColumnsButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Runs after the listener above is registered, so any callback it fires reaches the
		// adapter that initDatas created.
		showColumnsButton.resetColumns();
	}
	
	private ServerClient.ServerResponseListener<Response<BrandGoodsResultResponse>> onResponseListener = new ServerClient.ServerResponseListener<Response<BrandGoodsResultResponse>>() {
		@Override
		public void onFinish(boolean isSuccess, String resultString,
				Response<BrandGoodsResultResponse> response) {
			// Same handling as the brand list: a transport failure shows resultString, while a
			// rejected or empty reply leaves the list as it is.
			if(isSuccess){
				if (response.isSucced()) {
					List<GoodsModel> listGoods = response.getResult().getListGoodsBrand();
					if(listGoods != null && listGoods.size() > 0){
						for (GoodsModel brandGoodsModel : listGoods) {
							goodsList.add(brandGoodsModel);
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			}
			else
				showMsg(resultString);
		}
		@Override
		public void onCancelled() {}
	};

	View.OnClickListener onGoodsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is read as the goods of the tapped row and passed on under
			// the "goods" extra.
			GoodsModel item = (GoodsModel)v.getTag();
			// 商品详情
			Intent intent = new Intent(GoodsList2Activity.this, GoodsDetailActivity.class);
			intent.putExtra("goods", item);
			startActivity(intent);
		}
	};
	
	/**
	 * Last first-visible index seen in onScroll; starts at 1 and is read and written only there.
	 */
	private int oldFirstVisibleItem = 1;
}
