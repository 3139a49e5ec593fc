/*
 * Row view for a family group chat text message from others. inflate builds it from
 * item_im_family_group_chat_msg_txt_others_layout, and the cast needs that layout's root to be
 * this class.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.melvabex.imbizcomponent.R

import view.inflate.inflate4

class ItemFamilyGroupOthersMsgModelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        fun inflate(viewGroup: ViewGroup): ItemFamilyGroupOthersMsgModelView {
            return viewGroup.inflate4(R.layout.item_im_family_group_chat_msg_txt_others_layout) as ItemFamilyGroupOthersMsgModelView
        }
    }
}
