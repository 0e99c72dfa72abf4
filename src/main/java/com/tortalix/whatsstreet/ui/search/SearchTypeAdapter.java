/*
 * Feeds a three-column grid of goods types from GoodsType.getGoodsTypeList, with an extra "全部"
 * cell at position 0 that shifts every type one place later. The count is rounded up to a multiple
 * of 3, and the padding cells are drawn invisible with no click handler. Each visible cell carries
 * its GoodsModel as its tag and gets the listener set through setOnItemClickListener; the all
 * cell's tag is a model with an empty name.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.GoodsType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<GoodsModel> list = null;
	private FinalBitmap fb;
	String curUser = "";
	private OnClickListener onItemClickListener;

	public SearchTypeAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<GoodsModel>();
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);
	}

	@Override
	public int getCount() {

		int result = 0;
		if (this.list != null) {

			// Adds 1 for the all cell and rounds up to full rows of 3. For example, 7 types give 8
			// cells, which round to 9, leaving one padding cell.
			int length = list.size() + 1;

			result += length / 3;

			if (length % 3 > 0) {
				result++;
			}

			result *= 3;
		}

		return result;
	}

	@Override
	public Object getItem(int position) {

		Object result = null;

		// Position p maps to list[p-1]. Position 0 and the padding positions past the list size
		// return null.
		if (position <= list.size() && position > 0)
			result = list.get(position - 1);

		return result;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {

			// 得到布局文件
			view = mInflater.inflate(R.layout.gridview_goodstype_search, null);
		}

		ImageView goodsImageView = (ImageView) view
				.findViewById(R.id.imageview_goodtype);
		TextView goodsnameTextView = (TextView) view
				.findViewById(R.id.textview_typename);
			Object object = getItem(position);
			if (object != null) {
				GoodsModel goodsModel = (GoodsModel) object;
				
				goodsImageView.setVisibility(View.VISIBLE);
				goodsnameTextView.setVisibility(View.VISIBLE);
				
				// Clears the all-cell background that a recycled view may still carry.
				goodsImageView.setBackgroundResource(0);
				fb.display(goodsImageView, goodsModel.getImgUrl());
				goodsnameTextView.setText(goodsModel.getName());
	
				view.setTag(goodsModel);

				if(this.onItemClickListener != null)view.setOnClickListener(onItemClickListener);				
			}
			else{
				// 处理全部按钮
				if(position == 0){

					GoodsModel goodsModel = new GoodsModel();
					goodsModel.setName("");
					
					goodsImageView.setVisibility(View.VISIBLE);
					goodsnameTextView.setVisibility(View.VISIBLE);

					// Drops any type image from a recycled view before the all-cell background is
					// drawn.
					goodsImageView.setImageDrawable(null);
					goodsImageView.setBackgroundResource(R.drawable.type_all_0);
					goodsnameTextView.setText("全部");
					view.setTag(goodsModel);
					if(this.onItemClickListener != null)view.setOnClickListener(onItemClickListener);
				}
				else
				{				
					
					// The padding cell loads the first type's image and name, then hides them.
					if(list.size() > 0){
						fb.display(goodsImageView, list.get(0).getImgUrl());
						goodsnameTextView.setText(list.get(0).getName());
					}

					goodsImageView.setVisibility(View.INVISIBLE);
					goodsnameTextView.setVisibility(View.INVISIBLE);
					
					// Clears the listener that a recycled view may carry from a visible cell.
					view.setOnClickListener(null);
				}
								
			}

		

		return view;
	}

	public OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 加载商品分类数据
	 * 
	 */
	public void ReloadData() {

		// If getGoodsTypeList returns null, the list is left empty and no change is notified.
		this.list.clear();

		List<GoodsModel> goodsModels = GoodsType.getGoodsTypeList(context);
		if (goodsModels != null) {
			for (GoodsModel goodsModel : goodsModels) {
				this.list.add(goodsModel);
			}

			this.notifyDataSetChanged();
		}

	}
}
