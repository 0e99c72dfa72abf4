/*
 * Shows a grid of goods types whose data comes from a shared GoodsTypeAdapter. The adapter is
 * either handed in or, after a recreation, fetched from the hosting OnSaleActivity.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tortalix.whatsstreet.R;

/**
 * The "类别" tab: the goods types in a three-column grid, loaded by the adapter it is given.
 */
public class GoodsTypeView extends Fragment {
	private GoodsTypeAdapter adapter;

	// The framework recreates the tab through this constructor; it then uses OnSaleActivity's adapter.
	public GoodsTypeView() {
	}

	public GoodsTypeView(GoodsTypeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (adapter == null) {
			// This works only with an OnSaleActivity host; the cast fails for any other activity.
			adapter = ((OnSaleActivity) getActivity()).pagerAdapter.getGoodsTypeAdapter();
		}
		View view = inflater.inflate(R.layout.layout_goodstype, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview_goodstype);
		gridView.setAdapter(adapter);
		// Reloads on every view creation, so each return to the tab asks for the types again.
		adapter.ReloadData();
		return view;
	}
}
