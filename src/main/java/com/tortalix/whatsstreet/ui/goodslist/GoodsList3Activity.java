/*
 * Shows a single-page ViewPager whose only fragment is a GoodsListView built from the string
 * passed as the "data" intent extra, with a return bar that closes the activity. onCreate must run
 * initViews before initData, because initData attaches the adapter to the pager that initViews
 * finds.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;
import com.tortalix.whatsstreet.ui.onsale.GoodsListView;

public class GoodsList3Activity extends BaseActivity {

	private ViewPager pager;
	private LayoutReturnView returnView;
	private String goodType;
	
	FragmentPagerAdapter pagerAdapter;
	
	public GoodsList3Activity(){
		pagerAdapter = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslist3);
		
		initViews();
		initData();
		bindViews();
	}

	private void initViews(){
		pager = (ViewPager) findViewById(R.id.viewpager);
		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);
	}
	
	private void initData(){
		// Without the extra, goodType stays null, and that null is what the fragment receives.
		if(getIntent().hasExtra("data")){
			this.goodType = getIntent().getStringExtra("data");
		}
		
		pagerAdapter = new GoodsAndTypePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
	}
	
	private void bindViews(){
		returnView.setOnReturnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Every position yields a new GoodsListView for the same goodType. Since getCount is fixed at
	 * 1, only position 0 is ever requested.
	 */
	class GoodsAndTypePagerAdapter extends FragmentPagerAdapter{

		public GoodsAndTypePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new GoodsListView(goodType);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "精品";
		}

		@Override
		public int getCount() {
			return 1;
		}
		
	}

}
