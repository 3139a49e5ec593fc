/*
 * Runs a search screen for families. Typed text becomes a SearchFamilyIntent once it has been
 * stable for 700 ms. Pulling the list footer sends a LoadMoreFamilyIntent built from the current
 * viewState.data keyword and page. Both are sent through intentPublisher. Each resulting state
 * reaches render, which replaces the list for page 1 and appends later pages. The footer
 * animator's running flag is shared between the load-more listener and render: it marks a pending
 * next-page request, which is how render tells a failed next page from a failed new search.
 */
package com.melvabex.gs.family.view.search

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import io.reactivex.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.family_activity_search.*
import java.util.concurrent.TimeUnit

class GSSearchActivity : MviBaseActivity<GSSearchViewModel, GSFamilyIntent, GSFamilyViewState>() {

    /**
     * Assigned in initView; render and the blank-text subscription both use it, so neither may run
     * before initView.
     */
    private lateinit var adapter: SGFamilyDataAdapter

    private val textDisposables = CompositeDisposable()

    /**
     * Created lazily on first use, after the layout is set. It turns the footer's progress icon
     * through 360 degrees every 360 ms and repeats until cancelled.
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            findViewById<View>(R.id.load_more).findViewById<View>(R.id.common_iv_progress),
            View.ROTATION,
            0f,
            360f
        ).apply {
            duration = 360
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }


    override fun layout(): Int = R.layout.family_activity_search

    override fun initView() {
        adapter = SGFamilyDataAdapter(supportFragmentManager, intentPublisher)
        rv_root.adapter = adapter
        rv_root.layoutManager = LinearLayoutManager(this)
        // With automatic load-more off, the load-more listener below is the only place a next page
        // is requested.
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(false)

        // Load the next page of search results, or stop when there is nothing more
        smart.setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A page of 0 means no search page has been reduced into the state yet, so there
                // is nothing to page through.
                if (viewState.data.page == 0) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                } else if (!viewState.data.hasMore) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                } else {
                    // The spinner starts before the intent is sent so that a failure reaching
                    // render finds it running. For example, with page 2 shown, the intent carries
                    // 2 and the view model asks for page 3.
                    loadingAnimator.start()
                    intentPublisher.onNext(
                        GSFamilyIntent.LoadMoreFamilyIntent(
                            viewState.data.keyword,
                            viewState.data.page
                        )
                    )
                }
            }

        })

        // skipInitialValue ignores the text present when subscribing. debounce emits on a
        // background scheduler, hence observeOn the main thread before publishing. Empty text
        // never starts a search.
        textDisposables.add(RxViewBindings.textChanges(et_content)
            .skipInitialValue()
            .debounce(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val content = it.toString()
                if (content.isNotEmpty()) {
                    intentPublisher.onNext(GSFamilyIntent.SearchFamilyIntent(content))
                }
            })

        // Not debounced, so blank text empties the list and hides the clear icon immediately,
        // before any search could run.
        textDisposables.add(RxViewBindings.textChanges(et_content)
            .subscribe {
                if (it.isBlank()) {
                    iv_cancel.visibility = View.GONE
                    adapter.setData(ArrayList())
                } else {
                    iv_cancel.visibility = View.VISIBLE
                }
            })

        //点击取消按钮
        RxViewBindings.clicks(tv_cancel).subscribe {

            finish()
        }

        //点击img，清空输入框
        RxViewBindings.clicks(iv_cancel).subscribe {
            // Setting empty text fires the blank branch of the subscription above, which also
            // clears the list.
            et_content.setText("")
        }

    }

    override fun bindData() {

    }

    /**
     * Intents are sent directly with intentPublisher.onNext from the listener and subscriptions in
     * initView.
     */
    override fun intents(): Observable<MviIntent>? {
        return null
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.LoadingError -> {
                // A failed next page only stops the footer spinner. Otherwise clearing the input
                // also fires the blank-text subscription, so the list empties and the clear icon
                // hides. The keyboard then reopens for another try.
                if (loadingAnimator.isRunning) {
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(false)
                    ToastUtil.show(state.data.errorMsg)
                } else {
                    et_content.setText("")
                    ToastUtil.show(state.data.errorMsg)
                    ActivityJumper.showKeyboard(et_content)
                }
            }
            else -> {
                // Page 1 is a fresh search: it scrolls to the top and replaces the list. If
                // families is null, the list is left as it was, but the footer below is still
                // updated.
                if (state.data.page == 1) {
                    rv_root?.scrollToPosition(0)
                    state.data.families?.let {
                        if (it.isNullOrEmpty()) {
                            // An empty result shows the empty group and keeps the keyboard open
                            // for a new query.
                            group_empty.visibility = View.VISIBLE
                        } else {
                            group_empty.visibility = View.GONE
                            ActivityJumper.hideKeyboardFor(et_content)
                        }
                        adapter.setData(it)
                    }
                } else {
                    // Any other page closes the footer as successful and appends the page's
                    // families.
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(true)
                    adapter.addData(state.data.families)
                    ActivityJumper.hideKeyboardFor(et_content)
                }
                // hasMore picks the footer: a spinner with loading text, or no spinner with the
                // all-loaded text.
                if (state.data.hasMore) {
                    findViewById<View>(R.id.load_more).findViewById<TextView>(R.id.common_tv_more).text =
                        "正在加载更多的数据…"
                    findViewById<View>(R.id.load_more).findViewById<View>(R.id.common_iv_progress).visibility =
                        View.VISIBLE
                } else {
                    findViewById<View>(R.id.load_more).findViewById<TextView>(R.id.common_tv_more).text =
                        "已经全部加载完毕"
                    findViewById<View>(R.id.load_more).findViewById<View>(R.id.common_iv_progress).visibility =
                        View.GONE
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator repeats without end, so it is cancelled here.
        loadingAnimator.cancel()
        textDisposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Focus is cleared and the keyboard hidden on pause; onResume reopens it on the input each
        // time the screen returns.
        et_content.clearFocus()
        ActivityJumper.hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        ActivityJumper.showKeyboard(et_content)
    }
}
