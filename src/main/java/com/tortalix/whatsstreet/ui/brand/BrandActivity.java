/*
 * Shows the brand list screen: onCreate finds the views, creates the adapter over an empty list
 * and sends one REQUEST_BRAND query with the argument "all", then wires the footer buttons and the
 * list. The server reply arrives in onResponseListener, which appends brands to the same list
 * object the adapter holds and refreshes the adapter. Tapping a row opens GoodsList2Activity with
 * the tapped BrandModel.
 */
package com.tortalix.whatsstreet.ui.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.BrandModel;
import com.tortalix.whatsstreet.model.BrandResultResponse;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.home.HomeActivity;
import com.tortalix.whatsstreet.ui.mycenter.MyCenterActivity;
import com.tortalix.whatsstreet.ui.onsale.OnSaleActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌界面
 */
public class BrandActivity extends BaseActivity{

	/**
	 * 四个底部按钮
	 */
	private RelativeLayout foot1Button;
	private RelativeLayout foot2Button;
	private RelativeLayout foot3Button;
	private RelativeLayout foot4Button;
	
	private ListView brandListView;
	/**
	 * Shared by reference with brandAdapter; items are only appended, in onFinish, so the adapter
	 * sees them once notified.
	 */
	private List<BrandModel> brandList;
	private BrandAdapter brandAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.brand);
		
		// Order matters: bindViews uses brandAdapter, which initDatas creates, and initDatas needs
		// nothing from bindViews; swapping the last two calls would reach a null adapter.
		initViews();
		initDatas();
		bindViews();
	}
	
	private void initViews(){
		foot1Button = (RelativeLayout) findViewById(R.id.btn_footbar1);
		foot2Button = (RelativeLayout) findViewById(R.id.btn_footbar2);
		foot3Button = (RelativeLayout) findViewById(R.id.btn_footbar3);
		foot4Button = (RelativeLayout) findViewById(R.id.btn_footbar4);
		
		brandListView = (ListView) findViewById(R.id.listview_grands);
	}
	private void bindViews(){
		foot1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
		foot2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		foot3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandActivity.this, OnSaleActivity.class);
				startActivity(intent);
			}
		});
		foot4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandActivity.this, MyCenterActivity.class);
				startActivity(intent);
			}
		});
		// BrandAdapter tags each row with its BrandModel in getView, so the tag here is the tapped
		// brand; GoodsList2Activity reads it back through the "data" extra.
		brandAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrandModel brandmodel = (BrandModel)v.getTag();
				if(brandmodel != null){
					Intent intent = new Intent(BrandActivity.this, GoodsList2Activity.class);
					intent.putExtra("type", "brandgoods");
					intent.putExtra("data", brandmodel);
					startActivity(intent);
				}
			}
		});
		
		brandListView.setAdapter(brandAdapter);
	}
	
	private void initDatas(){
		brandList = new ArrayList<BrandModel>();
		
		brandAdapter = new BrandAdapter(this, brandList);
		
		Type type = new TypeToken<Response<BrandResultResponse>>(){}.getType();
		ServerClient<Response<BrandResultResponse>> serverClient = new ServerClient<Response<BrandResultResponse>>();
		// onResponseListener is a field initializer, so it already exists when onCreate reaches
		// this call.
		serverClient.excute(ServerUrl.REQUEST_BRAND, type, onResponseListener, "all");
	}
	
	private ServerClient.ServerResponseListener<Response<BrandResultResponse>> onResponseListener = new ServerClient.ServerResponseListener<Response<BrandResultResponse>>() {
		@Override
		public void onFinish(boolean isSuccess, String resultString,
				Response<BrandResultResponse> response) {
			// A transport failure shows resultString; a reply the server marks unsuccessful, or
			// one with a null or empty brand list, changes nothing on screen.
			if(isSuccess){
				if (response.isSucced()) {
					List<BrandModel> listBrand = response.getResult().getListBrand();
					if(listBrand != null && listBrand.size() > 0){
						for (BrandModel brandModel : listBrand) {
							brandList.add(brandModel);
						}
						
						// Needed because the list was changed outside the adapter; without it the
						// ListView keeps the old item count.
						brandAdapter.notifyDataSetChanged();
					}
				}
			}
			else
				showMsg(resultString);
		}
		@Override
		public void onCancelled() {}
	};
}
