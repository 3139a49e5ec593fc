/*
 * Shows the recommended-family list with pull-to-refresh and manual load-more, following an MVI
 * loop. Gestures and the initial load become intents pushed into intentPublisher. Each resulting
 * GSFamilyViewState goes to render, which fills or extends the adapter and updates the footer.
 * viewState.data.page and hasMore decide whether a load-more request is sent. A footer spinner
 * animation runs only while a next page is being fetched.
 */
package com.melvabex.gs.family.view.recommend.tab

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.family_fragment_recommend.*

class GSFamilyRecommendFragment : MviBaseFragment<GSFamilyRecommendTabViewModel, GSFamilyIntent, GSFamilyViewState>() {

    companion object {
        fun newInstance() = GSFamilyRecommendFragment()
    }

    private lateinit var adapter: SGFamilyDataAdapter

    // Lazy and reads load_more, so it must first be touched after the view exists; initView does
    // that through setTarget. One turn takes 360 ms and repeats until cancelled.
    private val loadingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            load_more.findViewById<View>(R.id.common_iv_progress),
            View.ROTATION,
            0F,
            360F
        ).apply {
            duration = 360
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }


    override fun layout() = R.layout.family_fragment_recommend

    override fun initView() {
        // The adapter gets intentPublisher so its items can emit intents into the same stream as
        // this fragment.
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter
        rv_root.layoutManager = LinearLayoutManager(requireContext())
        loadingAnimator.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))

        smart.setEnableOverScrollDrag(false)
        // With auto load-more off, a next page is fetched only when the footer gesture fires the
        // listener below.
        smart.setEnableAutoLoadMore(false)
        // pull to refresh reloads the first page unless a load is already running
        smart.setOnRefreshListener(OnRefreshListener {
            // Skips the refresh while the layout is in its load-more state, so two loads never
            // overlap.
            if (smart.state == RefreshState.Loading) {
                return@OnRefreshListener
            }
            intentPublisher.onNext(
                GSFamilyIntent.LoadFirstPageIntent(
                    0,
                    FamilyRecommend.RECOMMEND
                )
            )
        })
        smart.setOnLoadMoreListener(OnLoadMoreListener {
            // Page 0 means no page has loaded yet, and no more data means the end was reached.
            // Either case closes the footer at once without sending an intent.
            if (viewState.data.page == 0) {
                loadingAnimator.cancel()
                smart.finishLoadMore(true)
                return@OnLoadMoreListener
            }

            if (!viewState.data.hasMore) {
                loadingAnimator.cancel()
                smart.finishLoadMore(true)
                return@OnLoadMoreListener
            }
            loadingAnimator.start()
            intentPublisher.onNext(
                GSFamilyIntent.LoadMoreIntent(
                    0,
                    viewState.data.page,
                    FamilyRecommend.RECOMMEND
                )
            )
        })
    }

    override fun bindData() {
    }


    // Emitted once when the stream is bound, so the first page loads without a gesture.
    override fun intents(): Observable<MviIntent>? {
        return Observable.just(
            GSFamilyIntent.LoadFirstPageIntent(
                0,
                FamilyRecommend.RECOMMEND
            )
        )
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Lets the refresh header close after 300 ms instead of waiting for the result.
                smart?.finishRefresh(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {
                // Both the refresh and load-more indicators are closed, since the failed request
                // may have been either one.
                smart?.finishRefresh(false)
                loadingAnimator.cancel()
                smart?.finishLoadMore(true)

                // An error before any page loaded replaces the list with a single ApplyItem, so
                // the screen is not left blank.
                if (state.data.page == 0) {
                    state.data.list = ArrayList<GSFamily>()
                    state.data.list?.add(GSFamily.ApplyItem)
                    adapter.setData(state.data.list)
                }

                ToastUtil.show(state.data.message)

            }
            else -> {
                // Page 1 is a fresh first page and replaces the adapter contents. These steps
                // change state.data.list in place before passing it on. An empty page becomes just
                // ApplyItem; otherwise GSFamilyCreateHeader is put at index 0.
                if (state.data.page == 1) {
                    smart?.finishRefresh(true)
                    //第一次加载数据
                    if (state.data.list?.isEmpty() == true) {
                        state.data.list?.add(GSFamily.ApplyItem)
                    } else {
                        state.data.list?.add(0, GSFamily.GSFamilyCreateHeader)
                    }
                    rv_root?.scrollToPosition(0)
                    adapter.setData(state.data.list)
                } else {
                    // Later pages are appended and the spinner started by the load-more listener
                    // is stopped.
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(true)
                    adapter.addData(state.data.list)
                }


                // The footer shows a loading label and spinner while more pages remain, and a
                // finished label with the spinner hidden once hasMore is false.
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
        // The animator repeats forever, so it is cancelled here, before the view is torn down.
        loadingAnimator.cancel()
        super.onDestroyView()
    }


}
