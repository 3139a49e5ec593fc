package com.scwang.smart.refresh.layout.constant;

/** Stands in for SmartRefreshLayout's states (see SmartRefreshLayout). */
public enum RefreshState {
    None, Refreshing, Loading
}
