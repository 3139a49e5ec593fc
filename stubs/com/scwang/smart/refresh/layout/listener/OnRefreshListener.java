package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Stands in for SmartRefreshLayout's refresh listener (see SmartRefreshLayout). */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
