package com.melvabex.imbizcomponent.mapper

import androidx.recyclerview.widget.RecyclerView

/**
 * Sends full data changes, insertions and removals from a RecyclerView adapter to one refresh
 * method that subclasses implement. Item-range changes and moves keep the base behaviour and do
 * not call refresh.
 */
abstract class ConversationDataObserver : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        refresh()
    }

    abstract fun refresh()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        refresh()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        refresh()
    }
}
