/*
 * Image button that toggles a single- or two-column goods display, stores the choice in the shared
 * GConfig setting, and notifies an optional listener. Its state starts from GConfig, where a
 * stored count of 1 or less means single column, and resetColumns reads that setting again.
 * showImage picks one of four backgrounds from the column mode and the small/big image flag, so
 * every change to either one calls it.
 */
package com.tortalix.whatsstreet.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.config.GConfig;

public class ShowColumnsImageButton extends ImageButton {
	
	private boolean isSingleColumn = false;
	private boolean isSmallColumnImage = true;
	
	public interface OnColumnsStyleChangedListener{
		void OnColumnsStyleChanged(boolean isSingleColumn);
	}
	
	private OnColumnsStyleChangedListener onColumnsStyleChangedListener;
	
	public ShowColumnsImageButton(Context context) {
		this(context, null);
	}
	
	public ShowColumnsImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ShowColumnsImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews();
		
		isSingleColumn = GConfig.getInstance().getShowGoodsColumns() <=1;
		showImage();
	}
	
	public boolean isSmallColumnImage() {
		return isSmallColumnImage;
	}

	public void setSmallColumnImage(boolean isSmallColumnImage) {
		this.isSmallColumnImage = isSmallColumnImage;
		
		showImage();
	}

	private void initViews() {
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Flips the local state and redraws, then writes 1 or 2 back to GConfig before
				// notifying, so a listener that reads GConfig sees the new value.
				isSingleColumn = !isSingleColumn;
				showImage();

				GConfig.getInstance().setShowGoodsColumns(isSingleColumn ? 1 : 2);
				
				if(onColumnsStyleChangedListener != null){
					onColumnsStyleChangedListener.OnColumnsStyleChanged(isSingleColumn);
				}
			}
		});
	}
	
	public boolean isSingleColumn(){
		return isSingleColumn;
	}
	
	/**
	 * Rereads GConfig and always notifies the listener, even when the mode did not change, without
	 * writing anything back.
	 */
	public void resetColumns(){
		isSingleColumn = GConfig.getInstance().getShowGoodsColumns() <=1;
		showImage();
		if(onColumnsStyleChangedListener != null){
			onColumnsStyleChangedListener.OnColumnsStyleChanged(isSingleColumn);
		}
	}

	public OnColumnsStyleChangedListener getOnColumnsStyleChangedListener() {
		return onColumnsStyleChangedListener;
	}

	public void setOnColumnsStyleChangedListener(
			OnColumnsStyleChangedListener onColumnsStyleChangedListener) {
		this.onColumnsStyleChangedListener = onColumnsStyleChangedListener;
	}

	/**
	 * Single column shows the drawables ending in _2 and two columns those ending in _1, taken
	 * from the small or the big set.
	 */
	private void showImage() {
		if(isSmallColumnImage){
			if(isSingleColumn){
				setBackgroundResource(R.drawable.showcolumn_2);
			}else{
				setBackgroundResource(R.drawable.showcolumn_1);
			}
		}else{
			if(isSingleColumn){
				setBackgroundResource(R.drawable.showcolumn_big_2);
			}else{
				setBackgroundResource(R.drawable.showcolumn_big_1);
			}
		}
	}
}
