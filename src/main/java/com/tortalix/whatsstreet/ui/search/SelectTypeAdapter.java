/*
 * Lists the saved goods types as name rows for a drop-down, reading the list once at construction.
 * Clicks go to one shared listener, which finds the chosen type through the row's tag.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.GoodsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of TypeSelectView's drop-down: one per goods type saved by the home feed, each tagged
 * with its GoodsModel.
 */
public class SelectTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodsModel> list;
	private View.OnClickListener onItemClickListener;

	public SelectTypeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		list = GoodsType.getGoodsTypeList(context);
		// Nothing is saved before the home feed runs, so the adapter starts empty with a count of
		// 0 instead of failing.
		if (list == null) {
			list = new ArrayList<GoodsModel>();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its earlier views, which is why the text, tag and listener
			// below are always set again.
			convertView = mInflater.inflate(R.layout.listview_selecttype, null);
		}
		GoodsModel type = list.get(position);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.textview_typename);
		nameTextView.setText(type.getName());
		// The listener receives only the clicked view; calling getTag() on it returns this
		// GoodsModel.
		convertView.setTag(type);
		// The listener is read at bind time, so one set later reaches a row only when that row is
		// bound again. Null gives the rows no click action.
		convertView.setOnClickListener(onItemClickListener);
		return convertView;
	}

	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
