package com.melvabex.gs.family.view.recommend.tab

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.b.e_2
import com.scwang.smart.refresh.layout.b.g_2
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.family.view.recommend.GSFamilyRecommendTabViewModel
import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_fragment_weekly_list.*

class GSFamilyWeeklyListFragment : MviBaseFragment<GSFamilyRecommendTabViewModel, GSFamilyIntent, GSFamilyViewState>() {
    private lateinit var adapter: SGFamilyDataAdapter

    companion object {
        fun newInstance(): GSFamilyWeeklyListFragment {
            return GSFamilyWeeklyListFragment()
        }
    }

    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter

        val layoutManager = LinearLayoutManager(o())
        rv_root.layoutManager = layoutManager

        smart.b(false)
        smart.c(false)
        smart.a(g_2 {
            // A pull-to-refresh is ignored while the layout is in the Loading state, so a
            // first-page request never starts during a load-more.
            if (smart.state == RefreshState.Loading) {
                return@g_2
            } else {
                intentPublisher.onNext(GSFamilyIntent.LoadFirstPageIntent(0L, FamilyRecommend.WEEKLY_LIST))
            }
        })
        smart.a(e_2 {
            when {
                // Page 0 means no page has loaded yet, so there is nothing to continue from and no
                // request is sent.
                viewState.pageState.page == 0 -> {
                    loadingAnimator.cancel()
                    smart.f(true)
                }
                !viewState.pageState.hasMore -> {
                    loadingAnimator.cancel()
                    smart.f(true)
                }
                else -> {
                    loadingAnimator.start()
                    // The spinner runs until render receives the next page or an error.
                    intentPublisher.onNext(GSFamilyIntent.LoadMoreIntent(0L, viewState.pageState.page, FamilyRecommend.WEEKLY_LIST))
                }
            }
        })
    }

    // Endless rotation of the load-more progress icon
    private val loadingAnimator: ObjectAnimator by lazy {
        // Created lazily so load_more is looked up only on first use. It takes 360 ms per full
        // turn and restarts with no end until cancelled.
        ObjectAnimator.ofFloat(load_more.findViewById<View>(R.id.common_iv_progress), View.ROTATION, 0f, 360f).apply {
            duration = 360
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    override fun layout(): Int {
        return R.layout.family_fragment_weekly_list
    }

    override fun bindData() {

    }

    override fun intents(): Observable<MviIntent>? {
        // The first page of the weekly list is requested as soon as intents are subscribed.
        return Observable.just<MviIntent>(GSFamilyIntent.LoadFirstPageIntent(0L, FamilyRecommend.WEEKLY_LIST))
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                smart?.g(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {
                smart?.r(true)
                loadingAnimator.cancel()
                smart?.f(true)

                // An error before any page loaded replaces the list with a single ApplyItem
                // instead of leaving it blank.
                if (state.pageState.page == 0) {
                    state.pageState.list = arrayListOf()
                    state.pageState.list?.let {
                        it.add(GSFamily.ApplyItem.instance)
                    }
                    adapter.setData(state.pageState.list)
                }
                ToastUtil.show(state.pageState.message)
            }
            else -> {
                // Page 1 is a fresh first page. An empty result shows only ApplyItem, otherwise a
                // Header is inserted at index 0. The state's list is changed in place before the
                // adapter gets it.
                if (state.pageState.page == 1) {
                    smart?.r(true)
                    state.pageState.list?.let {
                        if (it.isEmpty()) {
                            it.add(GSFamily.ApplyItem.instance)
                        } else {
                            it.add(0, GSFamily.Header.instance)
                        }
                    }

                    rv_root?.m(0)
                    adapter.setData(state.pageState.list)
                } else {
                    // Later pages are appended without a header.
                    loadingAnimator.cancel()
                    smart?.f(true)
                    adapter.addData(state.pageState.list)
                }

                // The footer text and icon follow hasMore after every successful page.
                if (state.pageState.hasMore) {
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "正在加载更多的数据…"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.VISIBLE
                } else {
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "已经全部加载完毕"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.GONE
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
