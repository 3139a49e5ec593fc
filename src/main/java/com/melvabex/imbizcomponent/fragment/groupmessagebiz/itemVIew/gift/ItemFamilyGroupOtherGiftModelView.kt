/*
 * Provides a ConstraintLayout-based view for a family group chat gift item. A companion inflate
 * factory builds it from the family-group gift layout through the parent ViewGroup's inflate4
 * extension.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvabex.imbizcomponent.R
import view.inflate.inflate4

class ItemFamilyGroupOtherGiftModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    companion object {

        fun inflate(viewGroup: ViewGroup): ItemFamilyGroupOtherGiftModelView {
            return viewGroup.inflate4(R.layout.item_im_family_group_chat_gift_others_layout)
        }

    }
}
