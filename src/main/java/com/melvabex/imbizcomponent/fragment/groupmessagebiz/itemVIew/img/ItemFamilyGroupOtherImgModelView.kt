/*
 * Wraps an image chat item layout as a ConstraintLayout, created through the companion inflate,
 * and caches child views by id so repeated lookups skip findViewById.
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

class ItemFamilyGroupOtherImgModelView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var viewCache : HashMap<Int, View>? = null
    companion object {
      /**
       * The cast throws if the inflated root of this layout is not this class.
       */
      fun inflate(viewGroup : ViewGroup) : ItemFamilyGroupOtherImgModelView = viewGroup.inflate4(R.layout.item_im_family_group_chat_img_others_layout) as ItemFamilyGroupOtherImgModelView
    }      
    fun clearViewCache() {
        viewCache?.clear()
    }
    fun findCachedViewById(id : Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing id stores null, which reads back as a miss and is searched again.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
