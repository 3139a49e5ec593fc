/*
 * Wraps a system message view in a new SystemMsgPresenter, exposed as a plain function type
 * instead of PresenterCreator.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.imbizcomponent.fragment.chat.presenter.system.SystemMsgPresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.system.ImChatSysModelView

class SystemMsgPresenterFactory : (ImChatSysModelView) -> SystemMsgPresenter {
    /**
     * Each invocation creates a separate presenter for the given view.
     */
    override fun invoke(view: ImChatSysModelView) = SystemMsgPresenter(view)
}
