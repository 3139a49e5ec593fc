package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/** Stands in for SmartRefreshLayout's layout interface (see SmartRefreshLayout). */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshState getState();
}
