/*
 * Defines a RelativeLayout item view whose companion factory inflates
 * item_im_chat_msg_txt_others_layout into a parent ViewGroup and returns the result typed as this
 * class.
 */
package com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.melvabex.imbizcomponent.R

import kotlin.jvm.JvmOverloads

import view.inflate.inflate4

class ItemOthersMsgModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        fun inflate(viewGroup: ViewGroup): ItemOthersMsgModelView {
            // The cast throws ClassCastException unless inflate4 returns an ItemOthersMsgModelView
            // instance.
            return viewGroup.inflate4(R.layout.item_im_chat_msg_txt_others_layout) as ItemOthersMsgModelView
        }
    }
}
