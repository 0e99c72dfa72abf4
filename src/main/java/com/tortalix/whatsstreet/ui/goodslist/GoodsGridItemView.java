/*
 * Renders one goods cell of a two-column row. SetGoods loads the picture through the given
 * FinalBitmap, fills the price, original price, discount, sales, free-shipping and name labels,
 * and tags the view with its GoodsModel so that a click listener can read it back. A null model
 * hides the cell instead, so a row that holds an odd last item keeps its layout.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

import net.tsz.afinal.FinalBitmap;

public class GoodsGridItemView extends LinearLayout {
	private ImageView goodsImageView;
	private ImageView collectImageView;
	private ImageView newImageView;
	private TextView priceTextView;
	private TextView oldPriceTextView;
	private TextView discountTextView;
	private TextView salesTextView;
	private TextView sendTextView;
	private TextView goodsNameTextView;

	public GoodsGridItemView(Context context) {
		this(context, null);
	}

	public GoodsGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this view itself, so the layout's children become direct children and the
		// lookups in initViews find them.
		LayoutInflater.from(context).inflate(R.layout.gridview_goods, this, true);
		initViews();
	}

	private void initViews() {
		goodsImageView = (ImageView) findViewById(R.id.imageview_goods);
		collectImageView = (ImageView) findViewById(R.id.imageview_collect);
		newImageView = (ImageView) findViewById(R.id.imageview_new);
		priceTextView = (TextView) findViewById(R.id.textview_money);
		oldPriceTextView = (TextView) findViewById(R.id.textview_oldmoney);
		discountTextView = (TextView) findViewById(R.id.textview_discount);
		salesTextView = (TextView) findViewById(R.id.textview_pices);
		sendTextView = (TextView) findViewById(R.id.textview_baoyou);
		goodsNameTextView = (TextView) findViewById(R.id.textview_name);

		// 中划线
		oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

	}

	/**
	 * fb must be non-null whenever goods is non-null. Every label is written in both branches, so
	 * a recycled cell never shows text left over from a previous item.
	 */
	public void SetGoods(FinalBitmap fb, GoodsModel goods) {

		// A null slot becomes INVISIBLE rather than GONE, so it still takes its half of the row
		// width. The early return leaves the labels and tag untouched.
		if (goods == null) {
			setVisibility(View.INVISIBLE);
			return;
		}
		setVisibility(View.VISIBLE);

		fb.display(goodsImageView, goods.getImgUrl());

		collectImageView.setVisibility(View.GONE);
		newImageView.setBackgroundResource(R.drawable.newgoods);
		if (Util.isEmptyString(goods.getPrice()) == false) {// 现价
			priceTextView.setText("￥" + goods.getPrice());
		} else {
			priceTextView.setText("");
		}
		if (Util.isEmptyString(goods.getOldPrice()) == false) {// 原价
			oldPriceTextView.setText("￥" + goods.getOldPrice());
		} else {
			oldPriceTextView.setText("");
		}

		// 折扣
		if (Util.isEmptyString(goods.getDiscount()) == false) {
			discountTextView.setText(goods.getDiscount() + "折");
		} else {
			discountTextView.setText("");
		}

		// 总销售量
		salesTextView.setText("已售" + goods.getNum() + "件");

		// 是否包邮
		sendTextView.setText(goods.isFreeShipping() ? "包邮" : "");

		goodsNameTextView.setText(goods.getName());
		// The click listener in GoodsListActivity casts this tag back to GoodsModel.
		setTag(goods);
	}
}
