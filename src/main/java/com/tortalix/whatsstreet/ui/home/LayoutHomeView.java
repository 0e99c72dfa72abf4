/*
 * Builds the home screen as a LinearLayout from R.layout.layout_home: four category tiles, five
 * "today update" images, a goods grid and an auto-scrolling banner pager. The constructor runs
 * initViews, initDatas and bindViews in that order and then starts the banner timer. loadDatas
 * fills every section from a HomeResultResponse, and loadGoodsData appends more goods. The goods
 * list and the banner list are each shared with their adapter and changed in place before the
 * adapter is notified. Most click listeners read the GoodsModel stored in the clicked view's tag
 * and open an activity with it.
 */
package com.tortalix.whatsstreet.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.tortalix.common.Utility;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BannerPoint;
import com.tortalix.whatsstreet.common.NoScrollGridView;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.GoodsType;
import com.tortalix.whatsstreet.model.HomeResultResponse;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListTen;
import com.tortalix.whatsstreet.ui.search.SearchActivity;
import com.tortalix.whatsstreet.ui.search.TypeResultListActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LayoutHomeView extends LinearLayout
{
	
	private Context context;
	private ImageView type1ImageView;
	private ImageView type2ImageView;
	private ImageView type3ImageView;
	private ImageView type4ImageView;
	
	private TextView type1TextView;
	private TextView type2TextView;
	private TextView type3TextView;
	private TextView type4TextView;
	
	private LinearLayout new1Layout;
	private LinearLayout new2Layout;
	private LinearLayout new3Layout;
	private LinearLayout new4Layout;
	
	private ImageView homeNew1ImageView;
	private ImageView homeNew2ImageView;
	private ImageView homeNew3ImageView;
	private ImageView homeNew4ImageView;
	private ImageView homeNew5ImageView;
	public NoScrollGridView goodsGridView;
	private GoodsListAdapter goodsAdapter = null;
	
	private FinalBitmap fb;
	private List<GoodsModel> goodsModels;

	public LayoutHomeView(Context context) 
	{
	    this(context,null);
	}
	public LayoutHomeView(Context context, AttributeSet attrs) 
    {  
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this view, and the
        // findViewById calls below search them directly.
        LayoutInflater.from(context).inflate(R.layout.layout_home, this, true);
        
        // initViews must come first, because initDatas sets the adapter on goodsGridView and
        // bindViews attaches listeners to views that initViews finds. The listener fields and
        // handler are field initializers, so they already exist when the constructor body runs.
        initViews();
        initDatas();
        bindViews();

        startScrollBanner();
    }
	private void initViews()
	{
		type1ImageView = (ImageView) findViewById(R.id.imgdress);
		type2ImageView = (ImageView) findViewById(R.id.imgmenswear);
		type3ImageView = (ImageView) findViewById(R.id.imgshoes);
		type4ImageView = (ImageView) findViewById(R.id.imgothers);
		
		type1TextView = (TextView) findViewById(R.id.textview_type1);
		type2TextView = (TextView) findViewById(R.id.textview_type2);
		type3TextView = (TextView) findViewById(R.id.textview_type3);
		type4TextView = (TextView) findViewById(R.id.textview_type4);
		
		new1Layout = (LinearLayout) findViewById(R.id.layout_new1);
		new2Layout = (LinearLayout) findViewById(R.id.layout_new2);
		new3Layout = (LinearLayout) findViewById(R.id.layout_new3);
		new4Layout = (LinearLayout) findViewById(R.id.layout_new4);

		homeNew1ImageView = (ImageView) findViewById(R.id.img_homenew1);
		homeNew2ImageView = (ImageView) findViewById(R.id.img_homenew2);
		homeNew3ImageView = (ImageView) findViewById(R.id.img_homenew3);
		homeNew4ImageView = (ImageView) findViewById(R.id.img_homenew4);
		homeNew5ImageView = (ImageView) findViewById(R.id.img_homenew5);
		
		goodsGridView = (NoScrollGridView) findViewById(R.id.gridview_goods);


        // bannerModels is created before setupJazziness because BannerAdapter keeps this same list
        // reference, and initBanner later refills it in place.
        focusPointImage = (ImageView)findViewById(R.id.focusPointImage);
		bannerModels = new ArrayList<GoodsModel>();
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);
	}
	
	private void bindViews()
	{
		// The first three tiles share onTypeClickListener, which reads the tag set in loadDatas;
		// until then the tag is null and a click does nothing.
		new1Layout.setOnClickListener(onTypeClickListener);
		new2Layout.setOnClickListener(onTypeClickListener);
		new3Layout.setOnClickListener(onTypeClickListener);
		new4Layout.setOnClickListener(new View.OnClickListener() {
			
			//头部的四个分类，除了最后一个是全部，其他的都查看的具体分类详情。
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SearchActivity.class);
				context.startActivity(intent); 
			}
		});
		//头部下方的小分类
		homeNew1ImageView.setOnClickListener(onNewItemClickListener);
		//十大热卖
		homeNew2ImageView.setOnClickListener(onTenClickListener);
		// homeNew2ImageView is skipped here because it already got onTenClickListener above, which
		// opens the top-ten list whatever its tag holds.
		homeNew3ImageView.setOnClickListener(onNewItemClickListener);
		homeNew4ImageView.setOnClickListener(onNewItemClickListener);
		homeNew5ImageView.setOnClickListener(onNewItemClickListener);
	}
	
	

	private void initDatas()
	{
		// The loader shows the empty_photo drawable in each target view while its image is
		// fetched.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);
		
		goodsModels = new ArrayList<GoodsModel>();
		// The adapter holds goodsModels itself, so later code must clear and add to this list,
		// never reassign it.
		goodsAdapter = new GoodsListAdapter(context, goodsModels);
		goodsAdapter.setOnItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsModel model = (GoodsModel) v.getTag();
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra("goods", model);
				context.startActivity(intent); 
				
			}
		});
		goodsGridView.setAdapter(goodsAdapter);
		Utility.setListViewHeightBasedOnChildren(goodsGridView);
	}
	
	/**
	 * 首页加载数据
	 * */
	public void loadDatas(HomeResultResponse response)
	{
		// A null response is ignored, and the screen keeps whatever it showed before.
		if(response == null)	return;
		List<GoodsModel> types = response.getType();
		//Local data storage for later use
		GoodsType.setGoodsTypeList(context,types);
		// Tiles are filled by index only while the type list is long enough; with two types, tiles
		// 1 and 2 are set and tile 3 keeps its earlier image, text and tag.
		if(types.size()>=1)
		{
			fb.display(type1ImageView, types.get(0).getImgUrl());
			type1TextView.setText(types.get(0).getName());
			new1Layout.setTag(types.get(0));

		}
		

		if(types.size()>=2)
		{
			fb.display(type2ImageView, types.get(1).getImgUrl());
			type2TextView.setText(types.get(1).getName());
			new2Layout.setTag(types.get(1));
		}
		

		if(types.size()>=3)
		{
			fb.display(type3ImageView, types.get(2).getImgUrl());
			type3TextView.setText(types.get(2).getName());
			new3Layout.setTag(types.get(2));

		}
		
		// The fourth tile is always the fixed "all" entry with a null tag; its own listener opens
		// SearchActivity without reading the tag.
		type4ImageView.setBackgroundResource(R.drawable.type_all_0);
		type4TextView.setText("全部");
		new4Layout.setTag(null);

		// Up to five items map to the five images by index; any items past the fifth are ignored,
		// and a shorter list leaves the remaining images as they were.
		List<GoodsModel> newList = response.getTodayUpdate();
		if(newList!=null)
		{

			if(newList.size()>=1)
			{
				fb.display(homeNew1ImageView, newList.get(0).getImgUrl());
				homeNew1ImageView.setTag(newList.get(0));
			}

			if(newList.size()>=2)
			{
				fb.display(homeNew2ImageView, newList.get(1).getImgUrl());
				homeNew2ImageView.setTag(newList.get(1));
			}

			if(newList.size()>=3)
			{
				fb.display(homeNew3ImageView, newList.get(2).getImgUrl());
				homeNew3ImageView.setTag(newList.get(2));
			}

			if(newList.size()>=4)
			{
				fb.display(homeNew4ImageView, newList.get(3).getImgUrl());
				homeNew4ImageView.setTag(newList.get(3));
			}

			if(newList.size()>=5)
			{
				fb.display(homeNew5ImageView, newList.get(4).getImgUrl());
				homeNew5ImageView.setTag(newList.get(4));
			}
		}
		
		 // A null banner list leaves the current banners in place.
		 initBanner(response.getBanner());
		
		// goodsModels is the list the adapter holds, so it is cleared and refilled in place, and
		// the adapter is told.
		goodsModels.clear();
		List<GoodsModel> modelList = response.getListGoods();
		if(modelList !=null)
		{
			for(GoodsModel model:modelList)
			{
				goodsModels.add(model);
			}
			Utility.setListViewHeightBasedOnChildren(goodsGridView);
		}
		goodsAdapter.notifyDataSetChanged();
		
	}

	

	
	/**
	 * The new column count takes effect only when the adapter redraws, hence the notify call.
	 */
	public void setGoodsColumnCount(int size)
	{
		goodsAdapter.setShowColumns(size);
		goodsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载更多的商品展示
	 * */
	public void loadGoodsData(List<GoodsModel> datas)
	{
		// Appends to the current goods without clearing them, unlike loadDatas; a null list
		// changes nothing.
		if(datas!=null)
		{
			
			for(GoodsModel model : datas)
			{
				goodsModels.add(model);
			}
			goodsAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(goodsGridView);
		}
	}

	
	/**
	 * Opens the goods list in "search" mode, keyed by the item's name; an image whose tag has not
	 * been set yet does nothing.
	 */
	private OnClickListener onNewItemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GoodsModel model = (GoodsModel) v.getTag();
			if(model !=null)
			{
				Intent intent = new Intent(context,
						GoodsListActivity.class);
				intent.putExtra("type", "search");
				intent.putExtra("key", model.getName());
				context.startActivity(intent); 
			}
		}
	};
	
	
	private OnClickListener onTenClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					GoodsListTen.class);
			context.startActivity(intent); 
		}
	};
	
	private OnClickListener onTypeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GoodsModel model = (GoodsModel) v.getTag();
			if(model !=null)
			{
				Intent intent = new Intent(context,
						TypeResultListActivity.class);
				// The whole category model goes in the "type" extra, and its name is also sent as
				// "key".
				intent.putExtra("type", model);
				intent.putExtra("key", model.getName());
				context.startActivity(intent); 
			}
		}
	};
	
	
	
	//横幅广告pager adaper
	 private class BannerAdapter extends PagerAdapter {
	        
	        private List<GoodsModel> models;
	        
	        public BannerAdapter(List<GoodsModel> models){
	        	this.models = models;
	        }

	        /**
	         * Each page gets a new ImageView tagged with its banner so bannerOnClickListener can
	         * read it. It is registered with mJazzy by position, so destroyItem can find the same
	         * view later.
	         */
	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	        	ImageView v = new ImageView(context);
	        	
	            fb.display(v, models.get(position).getImgUrl());
	            v.setScaleType(ImageView.ScaleType.FIT_XY);
	            v.setTag(models.get(position));
	            v.setOnClickListener(bannerOnClickListener);
	            container.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	            mJazzy.setObjectForPosition(v, position);
	            return v;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            // Looks the page view up by position through mJazzy rather than using the object
	            // passed in.
	            container.removeView(mJazzy.findViewFromObject(position));
	        }

	        @Override
	        public int getCount() {
	        	// A null list gives zero pages instead of failing.
	        	return models == null ?0:models.size();
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            // When the pager has wrapped a page in an OutlineContainer, the object returned by
	            // instantiateItem is its first child, so that child is compared instead.
	            if (view instanceof OutlineContainer) {
	                return ((OutlineContainer) view).getChildAt(0) == object;
	            } else {
	                return view == object;
	            }
	        }

	    }
	   
	   private void initBanner(List<GoodsModel> banners)
	   {
		   if(banners!=null)
		   {
			   // The list is emptied and refilled, not replaced, because BannerAdapter holds this
			   // same reference.
			   bannerModels.clear();
			   for(GoodsModel banner : banners)
				{
					bannerModels.add(banner);
				}
			   mJazzy.getAdapter().notifyDataSetChanged();
		   }
	   }
	   
	   /**
	    * 横幅广告点击监听
	    * */
	   private OnClickListener bannerOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The banner's model comes from the tag set in instantiateItem and is sent with
				// "banner" as the list type.
				GoodsModel model = (GoodsModel) v.getTag();
					Intent intent = new Intent(context,
							GoodsListActivity.class);
					intent.putExtra("type", "banner");
					intent.putExtra("key", model.getName());
					context.startActivity(intent); 
			}
		};
	   
	   private List<GoodsModel> bannerModels;
	   private JazzyViewPager mJazzy;
	   
		private void setupJazziness(final JazzyViewPager.TransitionEffect effect) {
			// Called from initViews, so the pager exists and has its adapter before any banner
			// data arrives.
			mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
			mJazzy.setTransitionEffect(effect);
			mJazzy.setAdapter(new BannerAdapter(bannerModels));
			mJazzy.setPageMargin(0);
			mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		            @Override
		            public void onPageSelected(int position) {
		            	// The indicator is redrawn from the total count and a 1-based position;
		            	// with 3 banners and page index 2 selected, the call is drawBannerPoint(3,
		            	// 3, 8, focusPointImage).
		            	BannerPoint point = new BannerPoint();
		            	point.drawBannerPoint(bannerModels.size(), position+1, 8, focusPointImage);
		            }
		            @Override
		            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		            }
		            @Override
		            public void onPageScrollStateChanged(int state) {
		            	
		            }
		        });
		}
		
		ImageView focusPointImage;
		/**
		 * new Handler() binds to the looper of the thread that builds this view, so the runnable
		 * runs on that same thread.
		 */
		Handler handler = new Handler();
		
		public void startScrollBanner()
		{
			if(handler != null)
			{
				// The first advance comes 4000 ms after start; after that the runnable posts
				// itself again every 7000 ms.
				handler.postDelayed(runnable, 4000); //4秒后开始自动轮播
			}
		}
		
		public void stopScrollBanner()
		{
			if(handler != null)
			{
				// Removes the pending run of runnable, which ends the self-reposting loop.
				handler.removeCallbacks(runnable);
			}
		}
		Runnable runnable =new Runnable(){ 
	    @Override 
	    public void run() { 
	    	// With banners present, it moves one page forward and wraps after the last one; with 3
	    	// banners, page 1 goes to 2 and page 2 goes back to 0. With no banners, it only
	    	// reschedules itself.
	    	if(bannerModels.size() > 0)
	    	{
	    		int currentPage = mJazzy.getCurrentItem();
	    		if(currentPage < bannerModels.size()-1)
				{
					mJazzy.setCurrentItem(currentPage+1);
				}else
				{
					mJazzy.setCurrentItem(0);
				}
	    	}
	        handler.postDelayed(this, 7000); 
	        } 
		}; 
}
