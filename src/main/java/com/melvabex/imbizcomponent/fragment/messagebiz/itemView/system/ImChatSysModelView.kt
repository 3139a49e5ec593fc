/*
 * Defines a ConstraintLayout item view whose companion factory inflates
 * item_im_chat_system_message_layout into a parent ViewGroup and returns the result typed as this
 * class.
 */
package com.melvabex.imbizcomponent.fragment.messagebiz.itemView.system

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.melvabex.imbizcomponent.R

import kotlin.jvm.JvmOverloads

import view.inflate.inflate4

class ImChatSysModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {

        fun inflate(viewGroup: ViewGroup): ImChatSysModelView {
            // The cast throws ClassCastException unless inflate4 returns an ImChatSysModelView
            // instance.
            return viewGroup.inflate4(R.layout.item_im_chat_system_message_layout) as ImChatSysModelView
        }
    }
}
