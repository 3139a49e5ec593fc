/*
 * Shows the family home screen: a tab strip over a pager with one fragment per tab title from the
 * view model, plus an info button that opens a web page and a search button that opens the search
 * screen. On start it sends a single InitialIntent. When the reduced state comes back with the
 * Initial effect, render builds the fragments, the pager adapter and the tab bindings in one pass.
 */
package com.melvabex.gs.family.view.recommend

import android.content.Intent
import android.graphics.Typeface
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.family.view.adapter.FamilyFragmentAdapter
import com.melvabex.gs.family.view.recommend.tab.GSFamilyRecommendFragment
import com.melvabex.gs.family.view.recommend.tab.GSFamilyTotalListFragment
import com.melvabex.gs.family.view.recommend.tab.GSFamilyWeeklyListFragment
import com.melvabex.gs.family.view.search.GSSearchActivity
import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_activity_recommend.*
import org.koin.android.ext.android.inject

/**
 * 首页
 *
 */
@Route(path = "/family/home")
class GSFamilyRecommendTabActivity : MviBaseActivity<GSFamilyRecommendTabViewModel, GSFamilyIntent, GSFamilyViewState>() {

    /**
     * Koin resolves this lazily, on the first click of the info button.
     */
    private val service: RouteService by inject()

    override fun initView() {
        iv_info.clicks().subscribe {
            service.openWebPage(this@GSFamilyRecommendTabActivity, SGConfig.H5.familyInfoUrl)
        }
        iv_im_search.clicks().subscribe {
            val intent = Intent(this@GSFamilyRecommendTabActivity, GSSearchActivity::class.java)
            startActivity(intent)
        }
    }

    override fun bindData() {

    }

    override fun layout(): Int = R.layout.family_activity_recommend

    override fun intents(): Observable<MviIntent>? {
        // Emits one intent and completes. The view model maps it to InitRecommendAction, whose
        // success result produces the Initial effect that render waits for.
        return Observable.just(GSFamilyIntent.InitialIntent)
    }

    private lateinit var pagerAdapter: FamilyFragmentAdapter

    /**
     * Any other value gets an empty Fragment, so the list still holds exactly one fragment per
     * title. This keeps pager positions matching title indexes.
     */
    private fun switchFragment(family : FamilyRecommend) : Fragment {
        return when (family) {
            FamilyRecommend.RECOMMEND -> GSFamilyRecommendFragment.newInstance()
            FamilyRecommend.WEEKLY_LIST -> GSFamilyWeeklyListFragment.newInstance()
            FamilyRecommend.TOTAL_LIST -> GSFamilyTotalListFragment.newInstance()
            else -> Fragment()
        }
    }

    override fun render(state: GSFamilyViewState) {
        when(state.effectState) {
            EffectState.Initial -> {
                // Fragments are added in title order, so position n in the pager belongs to
                // titles[n].
                var list = ArrayList<Fragment>()
                state.data.tabGroupRecommend?.let { tabGroupRecommend ->
                    tabGroupRecommend.titles.forEach{ item ->
                        tabLayout.newTab().apply {
                            text = item.title
                            tabLayout.addTab(this)
                        }
                        list.add(switchFragment(item.family))
                    }
                }

                // With no tab group, or an empty one, nothing is set up and the pager keeps no
                // adapter.
                if (list.size < 1) return
                pagerAdapter = FamilyFragmentAdapter(list, supportFragmentManager,lifecycle)
                view_pager.adapter = pagerAdapter

                // The indicator and listener are set before the mediator attaches. Selection
                // changes then restyle the custom TextView that the mediator installs on each tab.
                tabLayout.setSelectedTabIndicator(R.drawable.family_tab_indicator)
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        (tab?.customView as? TextView)?.typeface = Typeface.DEFAULT_BOLD
                        ActivityJumper.jump(this@GSFamilyRecommendTabActivity)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        (tab?.customView as? TextView)?.typeface = Typeface.DEFAULT
                    }
                })

                // The pager keeps one page on each side of the current one alive.
                view_pager.offscreenPageLimit = 1

                TabLayoutMediator(tabLayout, view_pager, TabLayoutMediator.TabConfigurationStrategy{ tab, position ->
                    val tabTextView = layoutInflater.inflate(R.layout.family_view_tab_recommend, null) as TextView
                    // The non-null assertion holds because reaching this point needs a non-empty
                    // list, and that list can only come from a non-null tabGroupRecommend. The
                    // position indexes the same titles list the fragments were built from.
                    tabTextView.text = state.data.tabGroupRecommend!!.titles[position].title
                    tab.customView = tabTextView
                }).attach()

                // Bolds the tab at position 0 directly, without relying on the selection listener,
                // so it starts bold.
                var tabTextView = tabLayout.getTabAt(0)
                (tabTextView?.customView as? TextView)?.setTypeface(null, Typeface.BOLD)
            }
            else ->{
                // Loading, LoadingError and NONE effects are ignored on this screen.
                return
            }
        }
    }
}
