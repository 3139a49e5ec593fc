package com.melvabex.imbizcomponent.mapper

import androidx.recyclerview.widget.RecyclerView

abstract class ConversationDataObserver : RecyclerView.i_2() {

    override fun a() {
        super.a()
        refresh()
    }

    /**
     * Each override calls super first and then refresh, so subclasses implement only refresh.
     */
    abstract fun refresh()

    override fun b(positionStart: Int, itemCount: Int) {
        super.b(positionStart, itemCount)
        refresh()
    }

    override fun c(positionStart: Int, itemCount: Int) {
        super.c(positionStart, itemCount)
        refresh()
    }
}
