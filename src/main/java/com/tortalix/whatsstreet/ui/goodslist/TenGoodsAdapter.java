/*
 * Backs the ten-goods list. It holds a mutable list of GoodsModel that GoodsListTen fills through
 * getList and then redraws. getView builds each row from one model: an image loaded through
 * FinalBitmap, the price followed by 元, the title, the name, and up to five key buttons. The
 * activity registers click listeners before the list is shown. getView attaches them to the image
 * and key buttons and stores the model or key text in the view tag, where the listener reads it.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TenGoodsAdapter extends BaseAdapter {

	/**
	 * getList hands this same list to callers. Anyone who changes it must call
	 * notifyDataSetChanged for the rows to update.
	 */
	private List<GoodsModel> list = null;
	private Context context;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	private View.OnClickListener onItemClickListener;
	private View.OnClickListener onKeyClickListener;

	public TenGoodsAdapter(Context context) {
		this.context = context;
		list = new ArrayList<GoodsModel>();
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		// This placeholder is shown in each image view while its remote image loads.
		fb.configLoadingImage(R.drawable.empty_photo);
	}

	public List<GoodsModel> getList() {
		return list;
	}

	public void setList(List<GoodsModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and its child views are looked up again on every
		// call. Inflating with a null parent drops the root's layout_ attributes from the XML.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_tengoods, null);
		}

		ImageView goodsImageView = (ImageView) convertView
				.findViewById(R.id.imageview_goods);
		TextView priceTextView = (TextView) convertView
				.findViewById(R.id.textview_price);
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.textview_name);
		TextView contentTextView = (TextView) convertView
				.findViewById(R.id.textview_desc);
		LinearLayout recommentLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.layout_tj);
		Button button1 = (Button) convertView.findViewById(R.id.button_type0);
		Button button2 = (Button) convertView.findViewById(R.id.button_type1);
		Button button3 = (Button) convertView.findViewById(R.id.button_type2);
		Button button4 = (Button) convertView.findViewById(R.id.button_type3);
		Button button5 = (Button) convertView.findViewById(R.id.button_type4);
		// Every button is hidden first because a recycled row may still show keys from an earlier
		// item. For example, if a row that had four keys is reused for an item with two, buttons
		// three and four stay hidden.
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.GONE);
		button5.setVisibility(View.GONE);
		Object obj = getItem(position);
		if (obj != null) {
			GoodsModel info = (GoodsModel) obj;
			fb.display(goodsImageView, info.getImgUrl());
			// The price is shown with 元 appended, so a price of 12 displays as "12元".
			priceTextView.setText(info.getPrice() + "元");
			titleTextView.setText(info.getTitle());
			contentTextView.setText(info.getName());
			String[] keys = info.getKeys();
			// When keys are null or empty, the whole recommendation layout is hidden rather than
			// left blank.
			if (keys != null && keys.length != 0) {
				recommentLinearLayout.setVisibility(View.VISIBLE);
				// only the first five keys get a button
				for (Integer i = 0; i < keys.length; i++) {
					Button button = null;
					// Indexes 0 to 4 each map to one button. With seven keys, indexes 5 and 6
					// leave button null and are skipped.
					if (i == 0) {
						button = button1;
					} else if (i == 1) {
						button = button2;
					} else if (i == 2) {
						button = button3;
					} else if (i == 3) {
						button = button4;
					} else if (i == 4) {
						button = button5;
					}
					if (button != null) {
						button.setText(keys[i]);
						button.setVisibility(View.VISIBLE);
						button.setTag(keys[i]);
						// A button keeps whatever listener it already had when none is registered
						// here.
						if (onKeyClickListener != null) {
							button.setOnClickListener(onKeyClickListener);
						}
					}
				}
			} else {
				recommentLinearLayout.setVisibility(View.GONE);
			}

			// The model goes into the tag for the item listener in GoodsListTen to read when the
			// image is tapped.
			goodsImageView.setTag(info);
			if (onItemClickListener != null) {
				goodsImageView.setOnClickListener(onItemClickListener);
			}
		}
		return convertView;
	}

	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public View.OnClickListener getOnKeyClickListener() {
		return onKeyClickListener;
	}

	public void setOnKeyClickListener(View.OnClickListener onKeyClickListener) {
		this.onKeyClickListener = onKeyClickListener;
	}
}
