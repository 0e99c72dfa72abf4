/*
 * Hosts an XListView inflated from layout_goodslist_3 and bound to the adapter given to the
 * constructor. A pull-down refresh calls ReloadData and a pull-up load calls GetNextPageData. The
 * list view is also handed back to the adapter so it can stop these indicators when responses
 * arrive.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huewu.XListView;
import com.tortalix.whatsstreet.R;

public class XGoodsListView extends Fragment implements XListView.IXListViewListener {

	private XListView mAdapterView = null;
	private XGoodsListAdapter mAdapter = null;
	private View mView = null;
	
	public XGoodsListView(XGoodsListAdapter adapter) {
		this.mAdapter = adapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_goodslist_3, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mAdapterView = (XListView)mView.findViewById(R.id.list);
		// Enables the pull-up gesture that leads to onLoadMore.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setAdapter(mAdapter);
		// Starts the first load as soon as the list is bound.
		mAdapter.ReloadData();
		mAdapterView.setXListViewListener(this);
		mAdapter.setListView(mAdapterView);
	}
	
	@Override
	public void onRefresh() {
		mAdapter.ReloadData();
	}

	@Override
	public void onLoadMore() {
		mAdapter.GetNextPageData();
	}
}
