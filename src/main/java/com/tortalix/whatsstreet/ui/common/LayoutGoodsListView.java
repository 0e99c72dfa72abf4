/*
 * Inflates a goods list layout into itself, exposes its ListView, and lets a button switch the
 * attached GoodsListAdapter between one and two columns. The constructor inflates first, then
 * looks up the views, then wires the click handler, so the lookups must come before the listener
 * setup. The column mode lives in a field, so setAdapter applies whatever mode the button last
 * chose.
 */
package com.tortalix.whatsstreet.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;

public class LayoutGoodsListView extends LinearLayout {
	private ListView goodsListView;
	GoodsListAdapter adapter = null;
	ImageButton columnsImageButton = null;
	/**
	 * Starts in single-column mode, so the first effective click switches to two columns.
	 */
	boolean isSingleColumn = true;

	public LayoutGoodsListView(Context context) {
		this(context, null);
	}

	public LayoutGoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.layout_goodslist, this,
				true);
		initViews();
		bindViews();
	}

	public ListView getGoodsListView() {
		return goodsListView;
	}

	private void initViews() {
		goodsListView = (ListView) findViewById(R.id.listview_goods);
		goodsListView.setCacheColorHint(getResources().getColor(R.color.white));
		goodsListView.setFadingEdgeLength(0);
		columnsImageButton = (ImageButton) findViewById(R.id.imagebutton_showcolumns);
	}

	private void bindViews() {
		columnsImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before setAdapter do nothing, so the mode and the icon stay unchanged
				// until an adapter exists.
				if (adapter != null) {

					isSingleColumn = !isSingleColumn;

					adapter.setShowColumns(isSingleColumn ? 1 : 2);
					adapter.notifyDataSetChanged();

					if (isSingleColumn) {
						columnsImageButton
								.setImageResource(R.drawable.common_titlebutton_1);
					} else {
						columnsImageButton
								.setImageResource(R.drawable.common_titlebutton_2);
					}
				}
			}
		});
	}

	/**
	 * Pushes the current column count, 1 or 2, to the adapter before attaching it, so the list's
	 * first layout already uses that mode.
	 */
	public void setAdapter(GoodsListAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setShowColumns(isSingleColumn ? 1 : 2);
		goodsListView.setAdapter(adapter);
	}

}
