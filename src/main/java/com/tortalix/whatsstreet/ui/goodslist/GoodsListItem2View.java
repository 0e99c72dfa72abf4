/*
 * Lays out two GoodsGridItemView cells side by side for one two-column list row, binding a left
 * and a right GoodsModel and giving each cell its own click listener. The listeners are read only
 * inside SetGoods, so they must be set before it is called.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

import net.tsz.afinal.FinalBitmap;

public class GoodsListItem2View extends LinearLayout {
	
	private GoodsGridItemView leftGoodsView = null;
	private GoodsGridItemView rightGoodsView = null;

	public GoodsListItem2View(Context context) {
		this(context, null);
	}
	
	private View.OnClickListener onLeftGoodsClickListener;
	private View.OnClickListener onRightGoodsClickListener;
	
	public GoodsListItem2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.listview_goodsdetail2_row, this, true);
		initViews();
	}
	
	private void initViews() {
		leftGoodsView = (GoodsGridItemView) findViewById(R.id.griditem_left);
		rightGoodsView = (GoodsGridItemView) findViewById(R.id.griditem_right);
	}

	public void SetGoods(FinalBitmap fb, GoodsModel leftGoods,
			GoodsModel rightGoods) {

		leftGoodsView.SetGoods(fb, leftGoods);
		// rightGoods is null when the row holds the last odd item, which leaves the right cell
		// invisible.
		rightGoodsView.SetGoods(fb, rightGoods);

		// Reassigned on every bind, so a null listener also clears one set earlier.
		leftGoodsView.setOnClickListener(getOnLeftGoodsClickListener());
		rightGoodsView.setOnClickListener(getOnRightGoodsClickListener());
	}

	public View.OnClickListener getOnLeftGoodsClickListener() {
		return onLeftGoodsClickListener;
	}

	public void setOnLeftGoodsClickListener(View.OnClickListener onLeftGoodsClickListener) {
		this.onLeftGoodsClickListener = onLeftGoodsClickListener;
	}

	public View.OnClickListener getOnRightGoodsClickListener() {
		return onRightGoodsClickListener;
	}

	public void setOnRightGoodsClickListener(
			View.OnClickListener onRightGoodsClickListener) {
		this.onRightGoodsClickListener = onRightGoodsClickListener;
	}
}
