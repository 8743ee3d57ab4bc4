// Stand-in for the pull-to-refresh list views (com.costum.android.widget), written for this project.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top (a drag of 80 dp or more), or when
 * prepareForRefresh() and onRefresh() are called. The caller ends a refresh with
 * onRefreshComplete(). Like the library, it puts a header row at position 0 (list positions of the
 * items start at 1), which reads "Loading..." while a refresh runs.
 */
public class PullToRefreshListView extends ListView {

    /** Told when the list should reload its content. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1f;
    private TextView header;

    public PullToRefreshListView(Context context) {
        super(context);
        addHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addHeader(context);
    }

    private void addHeader(Context context) {
        header = new TextView(context);
        header.setGravity(android.view.Gravity.CENTER);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Puts the list in the refreshing state. */
    public void prepareForRefresh() {
        refreshing = true;
        header.setText("Loading...");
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
        header.setText("");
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
