/*
 * A group chat row built on ConstraintLayout and made by from() from the group chat row layout;
 * findCachedViewById reads child views through a map that fills on first lookup until
 * clearViewCache resets it.
 */
package com.melvabex.imbizcomponent.fragment.chatlistbiz.itemView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvabex.imbizcomponent.R
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import view.inflate.inflate4

class ItemGroupChatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): ItemGroupChatView {
            // The cast throws unless the layout root is declared as this class.
            return parent.inflate4(R.layout.item_group_chat_list_layout) as ItemGroupChatView
        }
    }


    // Views looked up by id, kept so findViewById runs once per id
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Call this after child views are swapped, since the old entries would otherwise keep being
     * returned.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var v: View? = viewCache!!.get(id)
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!!.put(id, v)
        }
        return v
    }

}
