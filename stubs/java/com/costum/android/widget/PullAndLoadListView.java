// Stand-in for the pull-to-refresh list views (com.costum.android.widget), written for this project.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A pull-to-refresh list that also asks for more items when the user scrolls to its last
 * item. The caller ends loading with onLoadMoreComplete().
 */
public class PullAndLoadListView extends PullToRefreshListView {

    /** Told when the list was scrolled to its end and should load the next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener userScrollListener;
    private boolean loadingMore;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public PullAndLoadListView(Context context) {
        super(context);
        init();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Only a scroll by the user counts, not a layout pass after new items arrived.
                boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (atEnd && scrollState != SCROLL_STATE_IDLE && onLoadMoreListener != null
                        && !loadingMore && !isRefreshing()) {
                    loadingMore = true;
                    onLoadMore();
                }
            }
        });
    }

    /** Keeps the caller's listener; the list's own end-of-list listener stays in place. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Asks the listener for more items. */
    public void onLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /** Ends the loading state, so reaching the end again loads the next page. */
    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
}
