/*
 * Shows the total list of family recommendations in a pull-to-refresh list with a load-more
 * footer, driven by an MVI loop. Refresh and load-more gestures push first-page or next-page
 * intents into intentPublisher, and intents() supplies one first-page intent. render receives each
 * view state and, based on its effect state and page, replaces or appends the adapter's data,
 * closes the open gesture and updates the footer. loadingAnimator spins the footer's progress icon
 * while a later page is requested, and is cancelled when that page arrives, on error and when the
 * view is destroyed.
 */
package com.melvabex.gs.family.view.recommend.tab

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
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
import kotlinx.android.synthetic.main.family_fragment_total_list.*

class GSFamilyTotalListFragment :
    MviBaseFragment<GSFamilyRecommendTabViewModel, GSFamilyIntent, GSFamilyViewState>() {


    companion object {
        fun newInstance(): GSFamilyTotalListFragment {
            return GSFamilyTotalListFragment()
        }
    }


    override fun layout(): Int {
        return R.layout.family_fragment_total_list
    }

    override fun initView() {
        // The adapter gets intentPublisher, so its items can send intents into the same stream the
        // gestures use.
        adapter = SGFamilyDataAdapter(
            childFragmentManager, intentPublisher
        )

        rv_root.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(context)
        rv_root.layoutManager = linearLayoutManager


        // This first access builds the lazy animator, so it exists before any load-more gesture,
        // and points it at the footer's progress icon.
        loadingAnimator.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))

        smart.setEnableOverScrollDrag(false)
        // With auto load-more off, reaching the end of the list does not fire a load-more request
        // by itself.
        smart.setEnableAutoLoadMore(false)
        smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // A refresh started while a load-more is still running sends nothing, so the two
                // requests do not overlap.
                if (smart.state == RefreshState.Loading) {
                    return
                }
                intentPublisher.onNext(
                    GSFamilyIntent
                        .LoadFirstPageIntent(
                            0L,
                            FamilyRecommend.TOTAL_LIST
                        )
                )
            }
        })
        smart.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // Page 0 and a state without more data both close the gesture at once and stop the
                // spinner, so no request is sent.
                if (viewState.data.page == 0) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                    return
                }
                if (!viewState.data.hasMore) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                    return
                }
                loadingAnimator.start()
                // The request carries the current page from viewState together with the TOTAL_LIST
                // tab.
                intentPublisher.onNext(
                    GSFamilyIntent
                        .LoadMoreIntent(
                            0L,
                            viewState.data.page,
                            FamilyRecommend.TOTAL_LIST
                        )
                )

            }
        })
    }

    override fun intents(): Observable<MviIntent>? {
        // This is the same first-page intent that a refresh sends.
        return Observable.just(
            GSFamilyIntent.LoadFirstPageIntent(
                0L,
                FamilyRecommend.TOTAL_LIST
            )
        )
    }

    override fun bindData() {
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Loading closes the refresh header after a 300 ms delay.
                smart?.finishRefresh(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {

                // On error the refresh is marked failed, and the load-more gesture and its spinner
                // are stopped.
                smart?.finishRefresh(false)
                loadingAnimator.cancel()
                smart?.finishLoadMore(true)

                // A failure at page 0 replaces the list with a single ApplyItem. A failure on a
                // later page keeps the rows already shown.
                if (state.data.page == 0) {
                    state.data.list = arrayListOf()
                    state.data.list?.add(GSFamily.ApplyItem)
                    adapter?.setData(state.data.list)
                }
                ToastUtil.show(state.data.message)
            }

            else -> {
                // Page 1 is a fresh first page and mutates state.data.list in place. An empty
                // result becomes one ApplyItem. Otherwise Header goes to index 0, so a 10-item
                // page shows 11 rows. The list scrolls to the top before its data is replaced.
                if (state.data.page == 1) {
                    smart?.finishRefresh(true)

                    if (state.data.list?.isEmpty() == true) {
                        state.data.list?.add(GSFamily.ApplyItem)
                    } else {
                        state.data.list?.add(0, GSFamily.Header)
                    }

                    rv_root?.scrollToPosition(0)
                    adapter?.setData(state.data.list)
                } else {
                    // Any other page is appended to the existing rows, and the load-more gesture
                    // and spinner are closed.
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(true)
                    adapter?.addData(state.data.list)
                }

                // The footer text and the progress icon follow hasMore. The icon stays visible
                // while more pages exist and is gone once everything has loaded.
                if (state.data.hasMore) {
                    with(load_more.findViewById<TextView>(R.id.common_tv_more)) {
                        this.setText("正在加载更多的数据…")
                    }

                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.VISIBLE
                } else {
                    with(load_more.findViewById<TextView>(R.id.common_tv_more)) {
                        this.setText("已经全部加载完毕")
                    }

                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.GONE
                }
            }
        }
    }


    override fun onDestroyView() {
        // Cancelling and clearing the target stops the endless animation from holding the
        // destroyed footer view.
        loadingAnimator.cancel()
        loadingAnimator.setTarget(null)
        super.onDestroyView()
    }


    private lateinit var adapter: SGFamilyDataAdapter


    // Makes one full turn every 360 ms at linear speed and repeats until cancelled. It is built on
    // first access, so load_more must already be inflated.
    private val loadingAnimator by lazy {
        ObjectAnimator.ofFloat(
            load_more.findViewById<View>(R.id.common_iv_progress),
            View.ROTATION,
            *FloatArray(2) { index -> if (0 == index) 0f else 360f })
            .apply {
                duration = 360
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
    }
}
