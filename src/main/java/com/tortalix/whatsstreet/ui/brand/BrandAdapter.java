/*
 * Renders each BrandModel of a caller-owned list as a listview_brand row with logo, date text,
 * name and discount. Each row is tagged with its BrandModel and, once a listener is set, given the
 * shared item click listener, so the click handler can recover the brand from the clicked row.
 */
package com.tortalix.whatsstreet.ui.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.BrandModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BrandAdapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so the owner's appends show after notifyDataSetChanged.
	 */
	private List<BrandModel> listBrand = null;
	
	private View.OnClickListener onItemClickListener;
	
	private FinalBitmap fb;
	private LayoutInflater mInflater;
	
	public BrandAdapter(Context context, List<BrandModel> listBrand) {
		super();
		
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);	// 加载空图片
		
		this.listBrand = listBrand;
		
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listBrand==null ? 0 : listBrand.size();
	}

	@Override
	public Object getItem(int position) {
		// Negative positions return null instead of reaching List.get.
		if(position >= 0)
			return listBrand.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = mInflater.inflate(R.layout.listview_brand, null);
		}
		
		ImageView imageview_brand = (ImageView) view.findViewById(R.id.imageview_brand); // 品牌logo
		TextView day = (TextView) view.findViewById(R.id.textview_day);
		TextView name = (TextView) view.findViewById(R.id.textview_name);
		TextView discount = (TextView) view.findViewById(R.id.textview_discount);
		
		BrandModel brandmodel = listBrand.get(position);
		
		fb.display(imageview_brand, brandmodel.getImgUrl());
		
		// Shows the first ten characters of the last-time value, so a 19-character value is cut to
		// its first 10; shorter values show nothing, which also clears text left in a recycled
		// row.
		if(brandmodel.getLastTime().length() >= 10)
			day.setText(brandmodel.getLastTime().substring(0, 10));
		else
			day.setText("");
		name.setText(brandmodel.getName());
		// The discount gets the 折 suffix, so 3.5 shows as 3.5折.
		discount.setText(brandmodel.getDiscount().toString() + "折");
		
		view.setTag(brandmodel);
		// The listener is reattached on every bind, so rows drawn before setOnItemClickListener
		// gain it the next time they are rebound.
		if(onItemClickListener != null){
			view.setOnClickListener(onItemClickListener);
		}
		
		return view;
	}
	
	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}
	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
