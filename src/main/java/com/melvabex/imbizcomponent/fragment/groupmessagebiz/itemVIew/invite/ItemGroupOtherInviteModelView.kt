/*
 * Wraps the group invite chat item layout as a RelativeLayout built by the companion inflate,
 * keeping a lazily created id-to-view map that clearViewCache empties.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melvabex.imbizcomponent.R
import kotlin.jvm.JvmOverloads
import view.inflate.inflate4

class ItemGroupOtherInviteModelView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var viewCache : HashMap<Int, View>? = null
    companion object {
      fun inflate(viewGroup : ViewGroup) : ItemGroupOtherInviteModelView = viewGroup.inflate4(R.layout.item_im_group_chat_invite_others_layout) as ItemGroupOtherInviteModelView
    }      
    fun findCachedViewById(id : Int) : View? {
        // Created on first lookup, so the map stays null until findCachedViewById runs.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
    fun clearViewCache() {
        // Once cleared, the next lookup of each id searches the view tree again.
        viewCache?.clear()
    }
}
