/*
 * Empty LinearLayout subclass whose two constructors only pass the context and XML attributes on
 * to LinearLayout.
 */
package com.tortalix.whatsstreet.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GoodsTypeView extends LinearLayout {

	public GoodsTypeView(Context context) {
		this(context,null);
	}

	public GoodsTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
	}

}
