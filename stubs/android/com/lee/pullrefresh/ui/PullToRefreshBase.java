package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library, which no registry serves: a header line, the
 * refreshable view and a footer line, top to bottom. A pull down at the top of the content calls
 * onPullDownToRefresh while pull-refresh is enabled; a pull up at its end calls onPullUpToRefresh
 * while pull-load is enabled, and with scroll-load enabled so does lifting the finger at the end.
 * No pull starts while one is running; the complete calls end it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int pullDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean pullingDown = false;
    private boolean pullingUp = false;
    private CharSequence lastUpdatedLabel = "";
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        headerView = createLine(context);
        footerView = createLine(context);
        refreshableView = createRefreshableView(context);
        // The header and footer are plain text lines that show only while a refresh runs, where
        // the library's loading layouts follow the finger and show their pull and release states.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, 12, 0, 12);
        line.setVisibility(GONE);
        return line;
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the content shows its top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content shows its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /** Shown in the header during the next pull-down refresh. */
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        pullingDown = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullingUp = false;
        footerView.setVisibility(GONE);
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load, else 0. */
    private int pullDirection(float dy) {
        if (pullingDown || pullingUp) {
            return 0;
        }
        if (dy > pullDistance && pullRefreshEnabled && isReadyForPullDown()) {
            return 1;
        }
        if (dy < -pullDistance && pullLoadEnabled && isReadyForPullUp()) {
            return -1;
        }
        return 0;
    }

    private void startPull(int direction) {
        if (direction > 0) {
            pullingDown = true;
            headerView.setText("正在刷新…\n最后更新：" + lastUpdatedLabel);
            headerView.setVisibility(VISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onPullDownToRefresh(this);
            }
        } else if (direction < 0) {
            pullingUp = true;
            footerView.setText("正在加载…");
            footerView.setVisibility(VISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return pullDirection(event.getY() - downY) != 0;
            case MotionEvent.ACTION_UP:
                // the content took the gesture: with scroll-load, reaching its end loads more
                if (scrollLoadEnabled && pullLoadEnabled && !pullingDown && !pullingUp && isReadyForPullUp()) {
                    startPull(-1);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A pull counts only when the finger lifts past three touch slops, and nothing
                // moves meanwhile; the library drags its header along with the finger.
                startPull(pullDirection(event.getY() - downY));
                return true;
            default:
                return true;
        }
    }
}
