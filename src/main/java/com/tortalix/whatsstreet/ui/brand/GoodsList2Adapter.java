/*
 * Binds a list of GoodsModel to gridview_goods cells showing image, collect state, prices,
 * discount, sales count, free shipping and name, and lets the user collect a goods from its cell.
 * A tap on a collect icon checks for a logged-in user, sends REQUEST_USER_COLLECT with the user,
 * goods type and id, and keeps the tapped icon in collectView; onResponseListener then updates
 * that icon or shows the server's message. The context must be a BaseActivity, since the click and
 * response code cast it to call showMsg.
 */
package com.tortalix.whatsstreet.ui.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.CollectResultResponse;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsList2Adapter extends BaseAdapter{
	private List<GoodsModel> goodsList = null;
	
	private View.OnClickListener onItemClickListener;  // 商品详情
	
	private FinalBitmap fb;
	private LayoutInflater mInflater;
	/**
	 * Kept for the login lookup and showMsg calls in the listeners, which run after construction.
	 */
	private Context context;
	
	public GoodsList2Adapter(Context context, List<GoodsModel> goodsList) {
		super();
		
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);	// 加载空图片
		
		this.goodsList = goodsList;
		
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return goodsList==null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a null convertView is inflated; recycled cells are reused, so every field below is
		// set on each bind to avoid showing the previous goods's data.
		if(view == null){
			view = mInflater.inflate(R.layout.gridview_goods, null);
		}
		
		ImageView imageview_goods = (ImageView) view.findViewById(R.id.imageview_goods);	// 商品图片
		ImageView collect = (ImageView) view.findViewById(R.id.imageview_collect);	// 收藏
		TextView money = (TextView) view.findViewById(R.id.textview_money);
		TextView oldmoney = (TextView) view.findViewById(R.id.textview_oldmoney);
		TextView discount = (TextView) view.findViewById(R.id.textview_discount);
		TextView pices = (TextView) view.findViewById(R.id.textview_pices);
		TextView send = (TextView) view.findViewById(R.id.textview_baoyou);	// 包邮
		TextView name = (TextView) view.findViewById(R.id.textview_name);
		ImageView imageview_new = (ImageView) view.findViewById(R.id.imageview_new);	// 新品标示
		
		GoodsModel goodsModel = goodsList.get(position);
		
		fb.display(imageview_goods, goodsModel.getImgUrl());
		
		// Only the exact string "1" counts as collected; null or any other value shows collect_no.
		if(goodsModel.getIsCollect() != null && goodsModel.getIsCollect().equals("1"))
			collect.setBackgroundResource(R.drawable.collect_yes);
		else
			collect.setBackgroundResource(R.drawable.collect_no);
		
		// 新品标示
		imageview_new.setBackgroundResource(R.drawable.newgoods);
		
		// Empty values empty the TextView, so a recycled cell keeps no text of its previous item.
		if(!Util.isEmptyString(goodsModel.getPrice())){
			money.setText("￥"+goodsModel.getPrice());
		} else {
			money.setText("");
		}
		
		if(!Util.isEmptyString(goodsModel.getOldPrice())){
			oldmoney.setText("￥"+goodsModel.getOldPrice());
		} else {
			oldmoney.setText("");
		}
		
		if(!Util.isEmptyString(goodsModel.getDiscount())){
			discount.setText(goodsModel.getDiscount() + "折");
		} else {
			discount.setText("");
		}
		
		// The sales count sits between 已售 and 件, so 12 shows as 已售12件.
		pices.setText("已售"+goodsModel.getNum() +"件");
		send.setText(goodsModel.isFreeShipping() ? "包邮" : "");
		name.setText(goodsModel.getName());
		
		// The cell and its collect icon both carry the GoodsModel as tag, so the item listener and
		// onCollectClickListener can each recover it from the clicked view.
		view.setTag(goodsModel);
		if(onItemClickListener != null){
			view.setOnClickListener(onItemClickListener);
		}
		
		// 设置收藏
		collect.setTag(goodsModel);
		// Reassigned on each bind; the icon's tag, not a captured position, tells the listener
		// which goods was tapped.
		collect.setOnClickListener(onCollectClickListener);
		return view;
	}
	
	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}
	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	private View.OnClickListener onCollectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Without a logged-in user no request is sent; the user is told to log in first.
			LoginUser user = LoginUser.getCurLoginUser(context);
			if(user == null){
				((BaseActivity)context).showMsg("登录后才能收藏");
				return;
			}
			
			// Without a tagged goods there is nothing to collect, so nothing is sent.
			GoodsModel goodsModel = (GoodsModel)v.getTag();
			if(goodsModel == null)
				return;

			Type type = new TypeToken<Response<CollectResultResponse>>(){}.getType();
			ServerClient<Response<CollectResultResponse>> serverClient = new ServerClient<Response<CollectResultResponse>>();
			serverClient.excute(ServerUrl.REQUEST_USER_COLLECT, 
					type, 
					onResponseListener, 
					user.getCurUser(),
					goodsModel.getGoodsType(),
					goodsModel.getId());
			
			// Remembered so onFinish can change this icon and mark its goods; only the latest
			// tapped icon is kept.
			collectView = v;
		}
	};
	
	private ServerClient.ServerResponseListener<Response<CollectResultResponse>> onResponseListener = new ServerClient.ServerResponseListener<Response<CollectResultResponse>>() {
		@Override
		public void onFinish(boolean isSuccess, String resultString,
				Response<CollectResultResponse> response) {
			// A transport failure shows resultString; a reply the server rejects shows the message
			// from its result.
			if(isSuccess){
				if (response.isSucced()) {
					// On success the icon switches to bottom_collect_2 and its goods is marked
					// collected, so a rebound cell shows collect_yes. Nothing here switches it back.
					if(collectView != null) {
						collectView.setBackgroundResource(R.drawable.bottom_collect_2);
						((GoodsModel) collectView.getTag()).setIsCollect("1");
					}
				}
				else
					((BaseActivity)context).showMsg(response.getResult().getMsg());
			}
			else
				((BaseActivity)context).showMsg(resultString);
		}
		@Override
		public void onCancelled() {}
	};
	/**
	 * Last collect icon tapped, shared between the click and response listeners; null until the
	 * first tap, and its tag holds the GoodsModel to update.
	 */
	View collectView;
}
