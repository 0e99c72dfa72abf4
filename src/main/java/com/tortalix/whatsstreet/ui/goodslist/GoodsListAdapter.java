/*
 * Feeds a shared list of GoodsModel to a ListView as rows of one or two goods each, according to
 * showColumns. getCount turns the item count into a row count, and getItem slices out each row's
 * goods as an array padded with nulls. getView picks or reuses a single-item or two-item row view,
 * binds it and passes on the item click listener.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsListAdapter extends BaseAdapter {
	private FinalBitmap fb;
	private Context context;
	private List<GoodsModel> goodsList = null;

	private View.OnClickListener onItemClickListener;

	private int showColumns = 2;

	public GoodsListAdapter(Context context, List<GoodsModel> goodsList) {
		// One FinalBitmap per adapter loads every picture, showing empty_photo until each one
		// arrives.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.empty_photo);
		
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		if (goodsList == null) {
			return 0;
		}

		
		// This rounds up for one or two columns, where the remainder is at most 1. For example, 5
		// goods in 2 columns give 2 + 1 = 3 rows.
		return (goodsList.size() / showColumns) + (goodsList.size() % showColumns);
	}

	@Override
	public Object getItem(int position) {

		// Returns an array of showColumns entries, with null for slots past the end. For example,
		// row 2 of 5 goods in two columns is {item 4, null}.
		GoodsModel goods[] = new GoodsModel[showColumns];
		int startindex = position * showColumns;
		for (int i = 0; i < showColumns; i++) {
			if (startindex + i >= goodsList.size()) {
				goods[i] = null;
			} else {
				goods[i] = goodsList.get(startindex + i);
			}
		}

		return goods;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		int type = 0;// 单列
		if (showColumns == 1) {
			return 0;
		}

		type = 1;// 双列
		// The last two-column row gets its own type because its right slot may be empty.
		if ((position + 1) == getCount()) {
			type = 2;// 双列结尾(会出现单列情况)
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout view = null;
		GoodsListItemView goodsView1 = null;
		GoodsListItem2View goodsView2 = null;

		if (showColumns == 1) {
			if (convertView == null) {
				view = goodsView1 = new GoodsListItemView(context);
			} else {
				// An exact class check is used because, after a column switch, the list may hand
				// back a row view of the other kind.
				if (convertView.getClass() == GoodsListItemView.class) {
					view = goodsView1 = (GoodsListItemView) convertView;
				} else {
					view = goodsView1 = new GoodsListItemView(context);
				}
			}
		} else {
			if (convertView == null) {
				view = goodsView2 = new GoodsListItem2View(context);
			} else {
				if (convertView.getClass() == GoodsListItem2View.class) {
					view = goodsView2 = (GoodsListItem2View) convertView;
				} else {
					view = goodsView2 = new GoodsListItem2View(context);
				}
			}

		}

		GoodsModel[] goods = (GoodsModel[]) getItem(position);

		if (showColumns == 1) {
			goodsView1.SetGoods(fb, goods[0]);
			if (onItemClickListener != null) {
				goodsView1.setOnClickListener(onItemClickListener);
			}
		} else {
			if (onItemClickListener != null) {
				// The listeners are set before SetGoods because GoodsListItem2View.SetGoods reads
				// them when it binds both cells.
				goodsView2.setOnLeftGoodsClickListener(onItemClickListener);
				goodsView2.setOnRightGoodsClickListener(onItemClickListener);
			}

			goodsView2.SetGoods(fb, goods[0], goods[1]);
		}

		return view;
	}

	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public int getShowColumns() {
		return showColumns;
	}

	/**
	 * Clamps to 1 or 2, the only values that getView and getItemViewType handle.
	 */
	public void setShowColumns(int showColumns) {
		if (showColumns > 2) {
			this.showColumns = 2;
		} else if (showColumns < 1) {
			this.showColumns = 1;
		} else {
			this.showColumns = showColumns;
		}
	}

}
