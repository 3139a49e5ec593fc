/*
 * Wraps the group image chat item layout as a ConstraintLayout built by the companion inflate, and
 * keeps a lazily created map from view id to found child.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvabex.imbizcomponent.R
import kotlin.jvm.JvmOverloads
import view.inflate.inflate4

class ItemGroupOtherImgModelView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var viewCache : HashMap<Int, View>? = null
    companion object {
      fun inflate(viewGroup : ViewGroup) : ItemGroupOtherImgModelView = viewGroup.inflate4(R.layout.item_im_group_chat_img_others_layout) as ItemGroupOtherImgModelView
    }      
    fun clearViewCache() {
        // After clearing, each id is found again with findViewById on its next lookup.
        viewCache?.clear()
    }
    fun findCachedViewById(id : Int) : View? {
        // The map is created on first lookup, so clearViewCache before any lookup does nothing.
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
}
