// Stand-in for the pull-to-refresh list views (com.costum.android.widget), written for this project.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top (a drag of 80 dp or more), or when
 * prepareForRefresh() and onRefresh() are called. The caller ends a refresh with
 * onRefreshComplete(). No header view is shown.
 */
public class PullToRefreshListView extends ListView {

    /** Told when the list should reload its content. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1f;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Puts the list in the refreshing state. */
    public void prepareForRefresh() {
        refreshing = true;
    }

    /** Asks the listener to refresh. */
    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Ends the refreshing state. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? event.getY() : -1f;
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = event.getY() - pullStartY;
                float threshold = 80 * getResources().getDisplayMetrics().density;
                if (pullStartY >= 0f && pullDistance >= threshold && isAtTop() && !refreshing) {
                    prepareForRefresh();
                    onRefresh();
                }
                pullStartY = -1f;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1f;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
