/*
 * Runs an endlessly repeating banner. Each virtual position is mapped onto the goods list by
 * modulo, and that goods image is loaded through FinalBitmap into the inflated banner layout.
 * Tapping a banner opens GoodsListActivity with the goods name.
 */
package com.tortalix.whatsstreet.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BannerImageViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GoodsModel> models;
	private FinalBitmap fb;

	public BannerImageViewAdapter(Context context, List<GoodsModel> models) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.models = models;
		// One FinalBitmap serves the whole adapter and shows R.drawable.empty_photo in each
		// ImageView until the remote image for that slot is displayed.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);
	}

	/**
	 * A null or empty list yields a count of 0, so the adapter view never calls getView, which
	 * reads models.size(), in that state.
	 */
	@Override
	public int getCount() {
		// 这里使用Integer.MAX_VALUE，有着极其简单的实现，
		// 但是，其带来的最大影响，就是在于，无法确定当前位置，也就无法确定当前页面
		return (models == null || models.size() == 0 ? 0 : Integer.MAX_VALUE);
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw virtual position, not a GoodsModel, so callers must fold it with
		// position % size themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.layout_bannerimage, null);
		if (models.size() != 0) {
			// The modulo folds the huge virtual position back into the list: with 5 models,
			// position 12 shows model 2.
			final GoodsModel model = models.get(position % models.size());
			ImageView view = (ImageView) convertView.findViewById(R.id.imgView);
			fb.display(view, model.getImgUrl());
			// The listener is replaced on every call, so a recycled view always opens the model it
			// currently shows rather than the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GoodsListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", model.getName());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

}
