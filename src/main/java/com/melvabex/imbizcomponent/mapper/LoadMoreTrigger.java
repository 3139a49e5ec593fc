/*
 * Watches a RecyclerView's scrolling and calls OnLoadMoreListener when the list is scrolled upward
 * near its start. It then stays silent until setEnabled(true) is called. offset is fixed once at
 * construction from the threshold and the span count of the layout manager set at that time.
 */
package com.melvabex.imbizcomponent.mapper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreTrigger {
    /**
     * Used only by the two-argument constructor; the three-argument one passes its own threshold.
     */
    private final int threshold = 5;
    private OnLoadMoreListener listener;
    private int offset;
    private boolean enabled;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreTrigger(RecyclerView recyclerView, @NonNull OnLoadMoreListener listener) {
        init(recyclerView, listener, threshold);
    }

    public LoadMoreTrigger(RecyclerView recyclerView, @NonNull OnLoadMoreListener listener, int threshold) {
        init(recyclerView, listener, threshold);
    }

    /**
     * With no RecyclerView or layout manager, nothing is registered and enabled stays false, so
     * triggerLoadMore never calls the listener.
     */
    private void init(RecyclerView recyclerView, OnLoadMoreListener listener, @IntRange(from = 0L) int _threshold) {
        if (!hasLayoutManager(recyclerView)) {
            return;
        }
        enabled = true;
        this.listener = listener;
        computeOffset(_threshold, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // With a LinearLayoutManager and threshold 5, offset is 5. Scrolling up (dy < 0)
                // while item 3 is first visible fires the listener; scrolling down never does.
                if (findLastVisiblePosition(recyclerView) < offset) {
                    if (dy < 0){
                        triggerLoadMore();
                    }
                }
            }
        });
    }

    /**
     * For a staggered grid this takes the largest first-visible position across spans.
     * GridLayoutManager falls into the LinearLayoutManager branch as its subclass. The result is
     * -1 for other layout managers.
     */
    private int findLastVisiblePosition(RecyclerView recyclerView) {
        int lastVisiblePosition = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int maxPosition = -1;
            for (int lastPosition : lastPositions) {
                if (lastPosition > maxPosition) {
                    maxPosition = lastPosition;
                }
            }
            lastVisiblePosition = maxPosition;
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return lastVisiblePosition;
    }

    /**
     * Fires only once: it clears enabled after calling the listener, so the owner must call
     * setEnabled(true) when loading ends.
     */
    public void triggerLoadMore() {
        if (enabled && listener != null) {
            listener.onLoadMore();
            enabled = false;
        }
    }

    public void setEnabled(boolean _enabled) {
        this.enabled = _enabled;
    }

    /*
     * compute offset based on layout-manager and threshold
     */
    private void computeOffset(int threshold, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            offset = threshold * ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            offset = threshold * ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            offset = threshold;
        }
    }

    /*
    * if `recyclerView` has the LayoutManager, return TRUE.
    */
    private boolean hasLayoutManager(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.getLayoutManager() != null;
    }
}
