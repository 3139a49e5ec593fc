package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Stands in for SmartRefreshLayout's load-more listener (see SmartRefreshLayout). */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
