package com.quavatro.ingkee.base.ui.recycleview.viewholder;

import android.view.View;

import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

/** A tap on a row of a BaseRecyclerAdapter, with the row's position in the adapter. */
public interface OnItemClickListener {
    void onItemClick(View view, BaseRecycleViewHolder<Object> holder, int position);
}
