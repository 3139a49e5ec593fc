/*
 * A single chat row built on ConstraintLayout and inflated by from() from the single chat row
 * layout, with findCachedViewById keeping findViewById results per id until clearViewCache drops
 * them.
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

class ItemSingleChatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): ItemSingleChatView {
            // The layout's root must be this class or the cast throws.
            return parent.inflate4(R.layout.item_single_chat_list_layout) as ItemSingleChatView
        }
    }


    // Views looked up by id, kept so findViewById runs once per id
    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }
    fun findCachedViewById(id: Int): View? {
        // The map is created on the first lookup, so a row that never looks anything up allocates
        // none.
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
