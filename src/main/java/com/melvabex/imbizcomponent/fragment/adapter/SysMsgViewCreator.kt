/*
 * Stateless singleton ViewCreator that produces ImChatSysModelView rows through that view's
 * inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.system.ImChatSysModelView

object SysMsgViewCreator : ViewCreator<ImChatSysModelView> {
    /**
     * The return type is inferred from inflate.
     */
    override fun createView(parent: ViewGroup) = ImChatSysModelView.inflate(parent)
}
