/*
 * Shows a paged weekly family list inside a pull-to-refresh container. Load requests go to the
 * view model as intents through intentPublisher, and render draws each state it sends back. The
 * first page is requested once by intents() and again on every pull-to-refresh. Further pages are
 * requested from the load-more listener, using the page number in viewState. The rotating footer
 * animator is shared by the listener, render and onDestroyView.
 */
package com.melvabex.gs.family.view.recommend.tab

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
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
    // Assigned in initView; render reads it, so initView must have run before any state is drawn.
    private lateinit var adapter: SGFamilyDataAdapter

    companion object {
        fun newInstance(): GSFamilyWeeklyListFragment {
            return GSFamilyWeeklyListFragment()
        }
    }

    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter

        val layoutManager = LinearLayoutManager(requireContext())
        rv_root.layoutManager = layoutManager
        // Reading loadingAnimator here creates the lazy animator while the footer view exists.
        loadingAnimator.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))

        smart.setEnableOverScrollDrag(false)
        // With auto load-more off, the listener below fires from an explicit pull-up rather than
        // on reaching the end.
        smart.setEnableAutoLoadMore(false)
        smart.setOnRefreshListener(OnRefreshListener {
            // A refresh is ignored while a load-more is running, so the two requests never
            // overlap.
            if (smart.state == RefreshState.Loading) {
                return@OnRefreshListener
            } else {
                intentPublisher.onNext(GSFamilyIntent.LoadFirstPageIntent(0L, FamilyRecommend.WEEKLY_LIST))
            }
        })
        smart.setOnLoadMoreListener(OnLoadMoreListener {
            when {
                // Page 0 is the state render uses for a failed first load, so there is no page to
                // continue from and only the indicator is closed.
                viewState.data.page == 0 -> {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                }
                !viewState.data.hasMore -> {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                }
                else -> {
                    loadingAnimator.start()
                    // The page from the last drawn state is sent unchanged.
                    intentPublisher.onNext(GSFamilyIntent.LoadMoreIntent(0L, viewState.data.page, FamilyRecommend.WEEKLY_LIST))
                }
            }
        })
    }

    // Endless rotation of the load-more progress icon
    private val loadingAnimator: ObjectAnimator by lazy {
        // One full turn every 360 ms at constant speed.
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
        // Sends the same arguments a pull-to-refresh sends.
        return Observable.just<MviIntent>(GSFamilyIntent.LoadFirstPageIntent(0L, FamilyRecommend.WEEKLY_LIST))
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Closes the refresh header after a 300 ms delay.
                smart?.finishRefresh(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {
                smart?.finishRefresh(false)
                loadingAnimator.cancel()
                smart?.finishLoadMore(true)

                // A failed first page becomes a single ApplyItem so the list is not blank. A
                // failed later page keeps the loaded rows and only shows the toast.
                if (state.data.page == 0) {
                    state.data.list = arrayListOf()
                    state.data.list?.let {
                        it.add(GSFamily.ApplyItem)
                    }
                    adapter.setData(state.data.list)
                }
                ToastUtil.show(state.data.message)
            }
            else -> {
                // On page 1 the list is edited in place. An empty result becomes just ApplyItem,
                // otherwise Header goes first. It then replaces the adapter data. Later pages are
                // appended without a header.
                if (state.data.page == 1) {
                    smart?.finishRefresh(true)
                    state.data.list?.let {
                        if (it.isEmpty()) {
                            it.add(GSFamily.ApplyItem)
                        } else {
                            it.add(0, GSFamily.Header)
                        }
                    }

                    rv_root?.scrollToPosition(0)
                    adapter.setData(state.data.list)
                } else {
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(true)
                    adapter.addData(state.data.list)
                }

                // While hasMore is true the footer shows the spinning icon and loading text.
                // Otherwise it hides the icon and shows the finished text.
                if (state.data.hasMore) {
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
        // Stops the infinite animation before the footer view is torn down.
        loadingAnimator.cancel()
        super.onDestroyView()
    }
}
