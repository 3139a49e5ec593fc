/*
 * A chat-list row built on ConstraintLayout: from() inflates the family group chat row layout, and
 * findCachedViewById fetches children through a lazily built id-to-view map that clearViewCache
 * empties.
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

class ItemFamilyGroupChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): ItemFamilyGroupChatView {
            // The cast throws if the layout's root element is not this class.
            return parent.inflate4(R.layout.item_family_group_chat_list_layout) as ItemFamilyGroupChatView
        }
    }


    // Views looked up by id, kept so findViewById runs once per id
    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var v: View? = viewCache!!.get(id)
        // A null entry counts as a miss, so an id with no matching child is searched again on
        // every call.
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!!.put(id, v)
        }
        return v
    }

}
