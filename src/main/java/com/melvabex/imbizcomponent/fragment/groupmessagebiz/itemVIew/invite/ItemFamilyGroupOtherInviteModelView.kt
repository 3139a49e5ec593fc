/*
 * Wraps the family group invite chat item layout as a RelativeLayout, built by the companion
 * inflate, and caches child views by id so repeated findCachedViewById calls skip the tree search.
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

class ItemFamilyGroupOtherInviteModelView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var viewCache : HashMap<Int, View>? = null
    companion object {
      /**
       * The cast throws if the layout's inflated root is not this class.
       */
      fun inflate(viewGroup : ViewGroup) : ItemFamilyGroupOtherInviteModelView = viewGroup.inflate4(R.layout.item_im_family_group_chat_invite_others_layout) as ItemFamilyGroupOtherInviteModelView
    }      
    fun findCachedViewById(id : Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Null for an id absent from this tree; the stored null still reads as a miss.
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
    fun clearViewCache() {
        viewCache?.clear()
    }
}
