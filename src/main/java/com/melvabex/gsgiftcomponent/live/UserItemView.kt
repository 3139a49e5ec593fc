/*
 * A list row built from item_black_list, whose root must be a UserItemView for inflateItem's cast
 * to hold. setData looks up the portrait and name children on every call and fills them from a
 * GSProfile.
 */
package com.melvabex.gsgiftcomponent.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gsgiftcomponent.R

class UserItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        isSelected = false
    }

    fun setData(userInfo: GSProfile) {
        findViewById<SGPortraitView>(R.id.portraitView).setPortrait(userInfo.portrait)
        findViewById<TextView>(R.id.txtUsername).text = userInfo.nick
    }

    companion object {

        fun inflateItem(viewGroup: ViewGroup): UserItemView {
            // attachToRoot is false, so the caller adds the row itself while the parent's layout
            // params still apply.
            return LayoutInflater.from(viewGroup.context).inflate(R.layout.item_black_list, viewGroup, false) as UserItemView
        }
    }

}
