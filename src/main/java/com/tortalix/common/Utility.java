/*
 * Measures every row an adapter produces and fixes the grid's layout height to their total, so the
 * grid needs no scrolling of its own.
 */
package com.tortalix.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class Utility {

    /**
     * Sets a one-column grid's height to the sum of its rows, so that the whole list shows
     * inside a ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        // With no adapter there is nothing to measure, and the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int width = gridView.getWidth();
        // Before the first layout the width is 0, so rows are measured with unbounded width and
        // wrapped text may come out shorter than it will be on screen.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated anew, with no recycled view, once per item.
            View row = adapter.getView(i, null, gridView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Padding is added on top: rows of 40 and 60 px with 8 px padding on each side give 116.
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
