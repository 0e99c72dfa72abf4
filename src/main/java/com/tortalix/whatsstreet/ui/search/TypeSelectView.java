/*
 * Drop-down body for picking a goods type. It inflates a layout holding one list, fills that list
 * through SelectTypeAdapter, and turns an item click into onTypeSelected with the GoodsModel
 * stored as that item view's tag. Clicks are ignored while no listener is set.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

public class TypeSelectView extends LinearLayout {
	
	Context context;
	ListView typeListView;
	SelectTypeAdapter adapter =  null;
	
	public TypeSelectView(Context context) {
		this(context, null);
	}
	
	public TypeSelectView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.layout_selecttype,this,true);
		typeListView = (ListView) findViewById(R.id.listview_type);
		
		// The cache colour hint matches the white background, and fading edges are removed.
		typeListView.setCacheColorHint(context.getResources().getColor(R.color.white));
		typeListView.setFadingEdgeLength(0);
		adapter = new SelectTypeAdapter(context);
		adapter.setOnItemClickListener(onItemClickListener);
		typeListView.setAdapter(adapter);
	}
	
	/**
	 * Initialised before the constructor body runs, so it is already set when the constructor
	 * hands it to the adapter.
	 */
	private OnClickListener onItemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if ( onTypeSelectListener != null) {
				GoodsModel typeModel  =(GoodsModel) v.getTag();
				onTypeSelectListener.onTypeSelected(typeModel);
				
			}
		}
	};
	
	private OnTypeSelectListener onTypeSelectListener;

	public OnTypeSelectListener getOnTypeSelectListener() {
		return onTypeSelectListener;
	}

	public void setOnTypeSelectListener(OnTypeSelectListener onTypeSelectListener) {
		this.onTypeSelectListener = onTypeSelectListener;
	}
	
	public interface OnTypeSelectListener {
		void onTypeSelected(GoodsModel typeModel);
	}
}
