/*
 * Shows one family's data in a paged list inside a pull-to-refresh layout, driven by an MVI loop:
 * refresh, load-more and state effects push intents into intentPublisher, and render receives the
 * resulting view states. The family id is read from the arguments in onAttach, and intents() uses
 * it to request the first page. Every later request reuses the same id. render uses the effect to
 * finish the refresh, show an error, re-request page one, or replace or append list data, then
 * sets the footer text and spinner from hasMore.
 */
package com.melvabex.gs.family.view.manage.tab

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.R
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.family.view.manage.GSFamilyManagerActivity
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_fragment_info_kt.*

class GSFamilyInfoKTFragment : MviBaseFragment<GSFamilyInfoKTViewModel, GSFamilyIntent, GSFamilyViewState>() {

    companion object {
        /**
         * Stores the id under the "id" key, which onAttach reads back into the id field.
         */
        fun newInstance(id: Long): GSFamilyInfoKTFragment {
            val f = GSFamilyInfoKTFragment()
            val b = Bundle()
            b.putLong("id", id)
            f.arguments = b
            return f
        }
    }

    // Stays 0 until onAttach runs; render compares it with the signed-in user's family id.
    var id: Long = 0L
    private lateinit var adapter: SGFamilyDataAdapter

    override fun intents(): Observable<MviIntent>? {
        return Observable.just(GSFamilyIntent.FirstPageIntent(id))
    }

    override fun layout(): Int {
        return R.layout.family_fragment_info_kt
    }

    override fun bindData() {

    }

    // Created on first use in initView; spins the icon from 0 to 360 degrees every 360 ms,
    // repeating forever at constant speed.
    private val loadingAnimator by lazy {
        ObjectAnimator.ofFloat<View>(load_more.findViewById<View>(R.id.common_iv_progress), View.ROTATION, 0f, 360f).apply {
            duration = 360
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        // The lazy animator outlives the view, so after the view is recreated it must be pointed
        // at the new view's icon.
        loadingAnimator.target = load_more.findViewById<View>(R.id.common_iv_progress)

        rv_root.adapter = adapter
        rv_root.layoutManager = LinearLayoutManager(requireContext())
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(false)
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener {
            // Skips the refresh while a load-more is running, so two page requests don't overlap.
            if (smart.state == RefreshState.Loading) {
                return@setOnRefreshListener
            }
            intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
        }
        smart.setOnLoadMoreListener {
            // Page 0 means no page has arrived yet, so there is nothing to continue from; the
            // footer is closed without a request.
            if (viewState.data.page == 0) {
                loadingAnimator.cancel()
                smart.finishLoadMore(true)
                return@setOnLoadMoreListener
            }
            if (!viewState.data.hasMore) {
                loadingAnimator.cancel()
                smart.finishLoadMore(true)
                return@setOnLoadMoreListener
            }
            loadingAnimator.start()
            // Sends the current page number unchanged; the view model turns it into the next
            // request.
            intentPublisher.onNext(GSFamilyIntent.LoadMoreFamilyMembers(id, viewState.data.page))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingAnimator.cancel()
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Closes the refresh header after a 300 ms delay; safe calls are used because the
                // view may already be gone.
                smart?.finishRefresh(300)
            }
            // Shows the error and closes both the header and the footer, stopping the spinner so
            // neither stays stuck.
            GSFamilyViewState.EffectState.LoadingError -> {
                ToastUtil.show(state.data.errorMsg)
                smart?.finishRefresh(false)
                loadingAnimator.cancel()
                smart?.finishLoadMore(true)
            }
            // A member, level or info change reloads from page one.
            GSFamilyViewState.EffectState.MemberChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
            }
            GSFamilyViewState.EffectState.LevelChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
            }
            GSFamilyViewState.EffectState.FamilyInfoChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
            }
            else -> {
                // Falls back to 0 when there is no profile; only the user's own family skips the
                // trailing footer item.
                val myFamilyId = GSUserManager.getInstance().userModel?.profile?.family_id ?: 0L
                if (id == myFamilyId) {
                    // Page 1 replaces the list, scrolls to the top and passes manageState to the
                    // host, if the host is GSFamilyManagerActivity.
                    if (state.data.page == 1) {
                        smart?.finishRefresh(true)
                        rv_root?.scrollToPosition(0)
                        adapter.setData(state.data.list)
                        (activity as? GSFamilyManagerActivity)?.applyState(state.data.manageState)
                    } else {
                        loadingAnimator.cancel()
                        smart?.finishLoadMore(true)
                        adapter.addData(state.data.list)
                    }
                } else {
                    if (state.data.page == 1) {
                        smart?.finishRefresh(true)
                        rv_root?.scrollToPosition(0)
                        // Other families get a Footer item after page one, so later pages insert
                        // before it. Example: 10 members plus the footer make 11 items, and the
                        // next page goes in at index 10.
                        state.data.list?.add(GSFamily.Footer)
                        adapter.setData(state.data.list)
                        (activity as? GSFamilyManagerActivity)?.applyState(state.data.manageState)
                    } else {
                        loadingAnimator.cancel()
                        smart?.finishLoadMore(true)
                        //插入到首页追加的末尾条目之前
                        adapter.addData(adapter.itemCount - 1, state.data.list)
                    }
                }

                // The footer text and progress icon show whether more pages remain.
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

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the view exists, so intents() and the listeners already see the real id.
        arguments?.let { id = it.getLong("id") }
    }
}
