/*
 * Inflates a return bar layout into this RelativeLayout and lets callers attach a click listener
 * to its return button.
 */
package com.tortalix.whatsstreet.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tortalix.whatsstreet.R;

public class LayoutReturnView extends RelativeLayout {
	
	Button returnButton;

	public LayoutReturnView(Context context) {
		this(context, null);
	}

	public LayoutReturnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.layout_returnbar, this, true);
		
		initViews();
	}
	
	private void initViews() {
		returnButton = (Button)findViewById(R.id.button_return);
	}
	
	/**
	 * Works only after construction, because initViews, called from the constructor, is what finds
	 * the button in the inflated layout.
	 */
	public void setOnReturnClickListener(View.OnClickListener onReturnClickListener) {
		returnButton.setOnClickListener(onReturnClickListener);
	}
}
