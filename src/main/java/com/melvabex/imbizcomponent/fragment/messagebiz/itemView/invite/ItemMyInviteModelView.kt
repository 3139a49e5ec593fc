/*
 * Row view for an invite the user sent. inflate builds it from item_im_chat_msg_invite_me_layout,
 * and the cast needs that layout's root to be this class.
 */
package com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.melvabex.imbizcomponent.R

import view.inflate.inflate4

class ItemMyInviteModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        fun inflate(viewGroup: ViewGroup): ItemMyInviteModelView {
            return viewGroup.inflate4(R.layout.item_im_chat_msg_invite_me_layout) as ItemMyInviteModelView
        }
    }
}
