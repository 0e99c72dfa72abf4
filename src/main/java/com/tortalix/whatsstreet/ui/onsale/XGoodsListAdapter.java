/*
 * Backs an XListView with on-sale goods fetched page by page from the server. ReloadData clears
 * the list and asks for page 0, and GetNextPageData asks for the following page. Both resolve the
 * user once, advance curPage, raise OnLoading, and send user, page and type through ServerClient.
 * responseListener appends successful results and raises OnLoaded; on failure or cancellation it
 * rolls curPage back. Either way, resetListview stops the list's refresh or load-more indicator,
 * chosen by which call started the request.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huewu.XListView;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.OnSaleGoodsResultRecommend;
import com.tortalix.whatsstreet.model.Response;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class XGoodsListAdapter extends BaseAdapter {

	private XListView listView;
	
	private List<GoodsModel> list = null;
	/**
	 * -1 means nothing has been requested yet. It is incremented before each request, so the first
	 * request asks for page 0.
	 */
	private int curPage = -1;
	/**
	 * null means not yet resolved. It becomes "" when nobody is logged in, and once set it is
	 * never looked up again.
	 */
	private String curUser = null;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	
	private Context context;
	
	private String type;
	private View.OnClickListener onItemClickListener;
	
	/**
	 * OnLoading fires before every request, while OnLoaded fires only after a successful result
	 * has been appended, not on failure or cancellation.
	 */
	public interface OnLoadingData {
		public void OnLoading(Object adapter);
		public void OnLoaded(Object adapter);
	}
	
	public XListView getListView() {
		return listView;
	}

	public void setListView(XListView listView) {
		this.listView = listView;
	}

	private OnLoadingData onLoadingData;
	
	public OnLoadingData getOnLoadingData() {
		return onLoadingData;
	}

	public void setOnLoadingData(OnLoadingData onLoadingData) {
		this.onLoadingData = onLoadingData;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each field below is set on every call, including empty text.
		// Otherwise a reused row would show the previous item's values.
		if (convertView == null) {
		    convertView = mInflater.inflate(R.layout.listview_goods, null);
		}
		
		ImageView goodsImageView = (ImageView)convertView.findViewById(R.id.imageview_goods);
		ImageView collectImageView = (ImageView)convertView.findViewById(R.id.imageview_collect);
		TextView moneyTextView = (TextView)convertView.findViewById(R.id.textview_money);
		TextView oldmoneyTextView = (TextView)convertView.findViewById(R.id.textview_oldmoney);
		TextView discountTextView = (TextView)convertView.findViewById(R.id.textview_discount);
		TextView nameTextView = (TextView)convertView.findViewById(R.id.textview_name);
		
		GoodsModel goodsModel = list.get(position);
		
		fb.display(goodsImageView, goodsModel.getImgUrl());
		// Only the exact string "1" shows the collected icon; null or any other value shows
		// collect_no.
		if (goodsModel.getIsCollect() != null && goodsModel.getIsCollect().equals("1")) {
			collectImageView.setBackgroundResource(R.drawable.collect_yes);
		} else {
			collectImageView.setBackgroundResource(R.drawable.collect_no);
		}
		if (!Util.isEmptyString(goodsModel.getPrice())) {
			// A price of "99" displays as "￥99", and an empty price clears the field.
			moneyTextView.setText("￥" + goodsModel.getPrice());
		} else {
			moneyTextView.setText("");
		}
		
		if (!Util.isEmptyString(goodsModel.getOldPrice())) {
			oldmoneyTextView.setText("￥" + goodsModel.getOldPrice());
		} else {
			oldmoneyTextView.setText("");
		}
		
		if (!Util.isEmptyString(goodsModel.getDiscount())) {
			// A discount of "8.5" displays as "8.5折".
			discountTextView.setText(goodsModel.getDiscount() + "折");
		} else {
			discountTextView.setText("");
		}
		
		nameTextView.setText(goodsModel.getName());
		
		// Click listeners read the row's item back through getTag.
		convertView.setTag(goodsModel);
		
		if (onItemClickListener != null) {
			convertView.setOnClickListener(onItemClickListener);
		}
		
		return convertView;
	}

	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public XGoodsListAdapter(Context context, String type) {
		this.context = context;
		this.list = new ArrayList<GoodsModel>();
		this.type = type == null ? "" : type;
		this.mInflater = LayoutInflater.from(context);
		this.fb = FinalBitmap.create(context);
		this.fb.configLoadingImage(R.drawable.empty_photo);
	}
	
	/**
	 * 0 marks a reload and 1 marks a next-page load. It tells resetListview which indicator to
	 * stop, and the most recent call sets it.
	 */
	private int loadDataType = 0;
	public void ReloadData() {
		this.loadDataType = 0;
		this.curPage = -1;
		// The rows are emptied and redrawn at once, before the new page arrives.
		this.list.clear();
		notifyDataSetChanged();
		ServerClient<Response<OnSaleGoodsResultRecommend>> client = new ServerClient<Response<OnSaleGoodsResultRecommend>>();
		if (this.curUser == null) {
			LoginUser curUser = LoginUser.getCurLoginUser(context);
			if (curUser == null) {
				this.curUser = "";
			} else {
				this.curUser = curUser.getCurUser();
			}
		}
		curPage++;
		if (onLoadingData != null) {
			onLoadingData.OnLoading(this);
		}
		client.excute(ServerUrl.REQUEST_ONSALE_GOODS,  new TypeToken<Response<OnSaleGoodsResultRecommend>>(){}.getType(), responseListener, this.curUser, curPage, this.type);
	}
	
	public void GetNextPageData() {
		this.loadDataType = 1;
		ServerClient<Response<OnSaleGoodsResultRecommend>> client = new ServerClient<Response<OnSaleGoodsResultRecommend>>();
		if (this.curUser == null) {
			LoginUser curUser = LoginUser.getCurLoginUser(context);
			if (curUser == null) {
				this.curUser = "";
			} else {
				this.curUser = curUser.getCurUser();
			}
		}
		// For example, after pages 0 and 1 have loaded, curPage goes from 1 to 2.
		curPage++;
		if (onLoadingData != null) {
			onLoadingData.OnLoading(this);
		}
		client.excute(ServerUrl.REQUEST_ONSALE_GOODS,  new TypeToken<Response<OnSaleGoodsResultRecommend>>(){}.getType(), responseListener, this.curUser, curPage, this.type);
	}
	
	private ServerClient.ServerResponseListener<Response<OnSaleGoodsResultRecommend>> responseListener = new ServerClient.ServerResponseListener<Response<OnSaleGoodsResultRecommend>>() {
		
		@Override
		public void onFinish(boolean success, String errMsg, Response<OnSaleGoodsResultRecommend> result) {
			if (success) {
				if (result.isSucced()) {
					OnSaleGoodsResultRecommend response = result.getResult();
					
					// New items are appended at the end. For a reload the list was already
					// cleared, so the result replaces the old rows.
					for (GoodsModel goodsModel : response.getListRecommend()) {
						list.add(goodsModel);
					}
					
					XGoodsListAdapter.this.notifyDataSetChanged();
					if (onLoadingData != null) {
						onLoadingData.OnLoaded(XGoodsListAdapter.this);
					}
				} else {
					// Rolling back means the next GetNextPageData asks for the same page again.
					// For example, a failed page 2 leaves curPage at 1.
					XGoodsListAdapter.this.curPage--;
				}
			} else {
				XGoodsListAdapter.this.curPage--;
			}
			
			// Runs whatever the outcome so that the pull indicator is stopped, provided a list
			// view has been attached.
			resetListview();
		}

		@Override
		public void onCancelled() {
			XGoodsListAdapter.this.curPage--;
			resetListview();
		}
	};
	
	/**
	 * Does nothing until setListView has been called.
	 */
	private void resetListview() {
		if (this.listView != null) {
			if (this.loadDataType == 0) { 
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}
		}
	}
}
