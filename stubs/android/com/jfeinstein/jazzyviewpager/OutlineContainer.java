package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for JazzyViewPager's page wrapper, which no registry serves: a plain frame around one
 * page.
 */
public class OutlineContainer extends FrameLayout {

    /**
     * Draws no outline, unlike the library's container.
     */
    public OutlineContainer(Context context) {
        super(context);
    }
}
