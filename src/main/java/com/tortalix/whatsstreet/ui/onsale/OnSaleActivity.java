/*
 * Shows the on-sale screen: a footer of navigation buttons, and a two-page ViewPager switched by
 * two tab buttons. Page 0 is goods and page 1 is types. The tab strip's background and text
 * colours are restyled whenever a tab is tapped or the pager is swiped. A GoodsTypeAdapter is
 * created here and handed to the pager adapter. Its item clicks open GoodsList3Activity in
 * "onsale" mode, passing the tapped item's name. Views must be looked up before listeners are
 * bound, which onCreate's call order ensures.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.brand.BrandActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsList3Activity;
import com.tortalix.whatsstreet.ui.home.HomeActivity;
import com.tortalix.whatsstreet.ui.mycenter.MyCenterActivity;

public class OnSaleActivity extends BaseActivity {
	
	private RelativeLayout foot1Button;
	private RelativeLayout foot2Button;
	private RelativeLayout foot3Button;
	private RelativeLayout foot4Button;
	
	private Button goodsImageButton;
	private Button typeImageButton;
	private LinearLayout tabLayout;
	
	private ViewPager pager = null;
	
	GoodsAndTypePagerAdapter pagerAdapter = null;
	
	/**
	 * Owned by this activity. It is built in initViews, shared with pagerAdapter, and given its
	 * item click listener in bindViews.
	 */
	private GoodsTypeAdapter goodsTypeAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.onsale);
		
		// Order matters: bindViews calls setOnClickListener on fields that initViews assigns, so
		// swapping them would throw a NullPointerException.
		initViews();
		initDatas();
		bindViews();
	}

	private void initViews() {
		foot1Button = (RelativeLayout) findViewById(R.id.btn_footbar1);
		foot2Button = (RelativeLayout) findViewById(R.id.btn_footbar2);
		foot3Button = (RelativeLayout) findViewById(R.id.btn_footbar3);
		foot4Button = (RelativeLayout) findViewById(R.id.btn_footbar4);
		
		goodsImageButton = (Button) findViewById(R.id.imagebutton_goods);
		typeImageButton = (Button) findViewById(R.id.imagebutton_types);
		tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
		
		goodsTypeAdapter = new GoodsTypeAdapter(this);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new GoodsAndTypePagerAdapter(getSupportFragmentManager());
		pagerAdapter.setGoodsTypeAdapter(goodsTypeAdapter);
		pager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Any value other than 0 selects the second style. For example, position 1 gives
	 * tab_onselect_2 with the types text red and the goods text white.
	 */
	private void resetTabView(int type) {
		if (type == 0) {
			tabLayout.setBackgroundResource(R.drawable.tab_onselect_1);
			goodsImageButton.setTextColor(getResources().getColor(R.color.red));
			typeImageButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			tabLayout.setBackgroundResource(R.drawable.tab_onselect_2);
			goodsImageButton.setTextColor(getResources().getColor(R.color.white));
			typeImageButton.setTextColor(getResources().getColor(R.color.red));
		}
	}

	private void bindViews() {
		foot1Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnSaleActivity.this, HomeActivity.class);
				OnSaleActivity.this.startActivity(intent);
			}
		});
		
		foot2Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnSaleActivity.this, BrandActivity.class);
				OnSaleActivity.this.startActivity(intent);
			}
		});
		
		foot3Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		foot4Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnSaleActivity.this, MyCenterActivity.class);
				OnSaleActivity.this.startActivity(intent);
			}
		});
		
		goodsImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The explicit restyle covers a tap on the tab that is already showing, where
				// ViewPager does not report a page change.
				pager.setCurrentItem(0);
				resetTabView(0);
			}
		});
		
		typeImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
				resetTabView(1);
			}
		});
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip in step when the user swipes between pages instead of
				// tapping a tab.
				resetTabView(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		goodsTypeAdapter.setOnItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on the clicked view's tag holding a GoodsModel. The model's name is sent
				// as the "data" extra, alongside the fixed "type" of "onsale".
				GoodsModel goodsModel = (GoodsModel)v.getTag();
				Intent intent = new Intent(OnSaleActivity.this, GoodsList3Activity.class);
				intent.putExtra("type", "onsale");
				intent.putExtra("data", goodsModel.getName());
				OnSaleActivity.this.startActivity(intent);
			}
		});
	}

	private void initDatas() {
		
	}
}
