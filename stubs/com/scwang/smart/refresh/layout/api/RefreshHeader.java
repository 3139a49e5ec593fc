package com.scwang.smart.refresh.layout.api;

/** Stands in for SmartRefreshLayout's header interface (see SmartRefreshLayout). */
public interface RefreshHeader {
}
