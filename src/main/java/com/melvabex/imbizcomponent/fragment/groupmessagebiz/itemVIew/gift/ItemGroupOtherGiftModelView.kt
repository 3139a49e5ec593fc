/*
 * Provides a ConstraintLayout-based view for a group chat gift message item. A companion inflate
 * factory passes the group-chat gift layout resource to the parent ViewGroup's inflate4 extension
 * and returns the result.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvabex.imbizcomponent.R
import view.inflate.inflate4

class ItemGroupOtherGiftModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    companion object {

        fun inflate(viewGroup: ViewGroup): ItemGroupOtherGiftModelView {
            return viewGroup.inflate4(R.layout.item_im_group_chat_msg_gift_others_layout)
        }

    }
}
