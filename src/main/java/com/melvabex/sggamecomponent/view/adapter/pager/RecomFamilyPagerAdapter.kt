/*
 * Pages a ViewPager through family recommendations, one RecomFamilyView per recommendation, each
 * also given the shared applyInfo. A null list yields zero pages. Each page view is itself the key
 * returned from instantiateItem, which is why isViewFromObject compares by equality and
 * destroyItem removes the object directly.
 */
package com.melvabex.sggamecomponent.view.adapter.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.melvabex.gs.repository.source.api.GameFamilyApplyInfo
import com.melvabex.gs.repository.source.api.GameFamilyRecommend
import com.melvabex.sggamecomponent.view.viewPagerChild.RecomFamilyView

class RecomFamilyPagerAdapter(private val recommends: List<GameFamilyRecommend>?, val applyInfo: GameFamilyApplyInfo?) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
    }

    override fun getCount(): Int {
        return recommends?.size ?: 0
    }


    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val rootView = RecomFamilyView(context)

        // position is below getCount, so whenever this runs recommends is non-null and get stays
        // in range.
        rootView.setData(recommends?.get(position), applyInfo)

        container.addView(rootView)

        return rootView
    }

}
