/*
 * Adapter for the personal centre operations list, where each row is a string map. Rows also found
 * in splitData are drawn as non-clickable separators from listview_group, and the rest as
 * icon-and-text rows from listview_imagetext. The two view types keep ListView from handing a
 * recycled view of one kind to a row of the other. Clicks go to onItemClickListener, with the
 * row's map set as the view tag.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;

import java.util.List;
import java.util.Map;

public class OperAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<Map<String, String>> listData;
	/**
	 * Rows treated as separators; membership uses List.contains and therefore Map.equals, not
	 * identity.
	 */
	private List<Map<String, String>> splitData;

	public OperAdapter(Context context,
			          List<Map<String, String>> listData,
			          List<Map<String, String>> splitData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.splitData = splitData;
	}
	
	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getViewTypeCount(){
		return 2;
	}
	//这个方法设置不同的 view的类型
	public int getItemViewType(int position) {  
	    // Returns type 0 for separators and 1 otherwise, which must stay below the count of 2 from
	    // getViewTypeCount.
	    return splitData.contains(listData.get(position))?0:1; //分隔项为类型0，其余为类型1
	}  
	
    public boolean isEnabled(int position) {   
      return splitData.contains(listData.get(position))?false:super.isEnabled(position); //分隔项不能获取焦点或点击
    } 
    
    /**
     * Public and read on every getView call, so it must be set before rows are created; rows built
     * while it is null get no click handler.
     */
    public View.OnClickListener onItemClickListener = null;
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		boolean isSplit;
		
		View curView = convertView;
		if( splitData.contains( listData.get(position) ) ){
			isSplit = true;
        	if(null==curView){
        		curView = mInflater.inflate(R.layout.listview_group,null);   
        	}
        }else{
        	isSplit = false;
        	if(null==curView){
        		curView = mInflater.inflate(R.layout.listview_imagetext,null);   
        	}
        }

        if(!isSplit){
        	TextView textView = (TextView)( curView.findViewById(R.id.textview_desc) );
    		ImageView imageView = (ImageView)( curView.findViewById(R.id.imageview_icon) );
    		if(null != listData.get(position)){
    			textView.setText(listData.get(position).get("itemTitle"));
    			// The icon is chosen by itemID, so every non-separator row needs an itemID entry
    			// here.
    			if(listData.get(position).get("itemID").equals("collect")){
    				imageView.setBackgroundResource(R.drawable.mycenter_collect);
    			}else if(listData.get(position).get("itemID").equals("guide")){
    				imageView.setBackgroundResource(R.drawable.mycenter_ydy);
    			}
    			
    			textView.setTag(listData.get(position));
    			
    			if(onItemClickListener != null){
    				// The map tag lets the shared listener tell which row was clicked.
    				curView.setTag(listData.get(position));
    				curView.setOnClickListener(onItemClickListener);
    			}				
    		}
        }
		
		return curView;
	}
}
