package com.scwang.smart.refresh.layout.simple;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

/** Stands in for SmartRefreshLayout's listener of header moves (see SmartRefreshLayout). */
public class SimpleMultiListener {
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }
}
