/*
 * Pages a ViewPager through player recommendations three at a time, each page a RecomFriendsView
 * showing one group. Page views serve as their own keys, so isViewFromObject compares by equality
 * and destroyItem removes the view it receives.
 */
package com.melvabex.sggamecomponent.view.adapter.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.melvabex.gs.repository.source.api.GamePlayerRecommend
import com.melvabex.gscommoncomponent.util.ListSplitter
import com.melvabex.sggamecomponent.view.viewPagerChild.RecomFriendsView

class RecomFriendsPagerAdapter(private val recommends: List<GamePlayerRecommend>?) : PagerAdapter() {

    /**
     * Split into groups of 3 once, at construction; the last group holds the rest (1 or 2).
     */
    val groups: List<List<GamePlayerRecommend>> = ListSplitter.split(recommends, 3)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
    }

    override fun getCount(): Int {
        // A null or empty list gives zero pages without consulting groups.
        if (recommends.isNullOrEmpty()) {
            return 0
        }

        return groups.size
    }


    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val rootView = RecomFriendsView(context)

        // position stays below groups.size here, since getCount returned that size for a non-empty
        // list.
        rootView.setData(groups[position])

        container.addView(rootView)

        return rootView
    }

}
