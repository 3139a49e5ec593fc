package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView

/**
 * 其它用户文字消息View构建类
 */
internal class SingleOtherMsgViewFactory(private val receiver: ItemOthersMsgModelView.Companion) :
    (ViewGroup) -> ItemOthersMsgModelView {

    /**
     * p1 is the parent ViewGroup, passed on unchanged to the companion's inflate.
     */
    override fun invoke(p1: ViewGroup): ItemOthersMsgModelView {
        return receiver.inflate(p1)
    }

}
