/*
 * Hosts the main screen's three tabs and turns the view model's states into screen effects. Tab
 * taps and the start-up intents from intents() go into intentPublisher. Each state that comes back
 * is dispatched in render by its effect, which can update the unread badge, show a toast, open a
 * pop-window's scheme, pick a tab from a task's scheme, or switch the tab fragment. The read-count
 * and user-level registrations are sent with 1 at start and with 0 in onDestroy, so the two calls
 * stay paired.
 */
package com.melvabex.happywolf.view

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gs.repository.command.SGCommandManager
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.heartbeat.GSHeartbeatManager
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.happywolf.GSMainIntent
import com.melvabex.happywolf.R
import com.melvabex.happywolf.TrackReporter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面: the hall, messages and me tabs, in ClassCodeMapper's order (SY1, MS1, ME1).
 */
@Route(path = "/tab/main")
class GSMainActivity : MviBaseActivity<GSMainViewModel, GSMainIntent, GSMainViewState>() {

    /** A tab's fragment joins once its class is in the build. */
    private val tabFragments = listOf(
        "com.melvabex.sggamecomponent.view.GSGameFragment",
        "com.melvabex.imbizcomponent.fragment.msgcenter.MsgCenterFragment",
        "com.melvabex.gsusercomponent.view.GSUserFragment"
    )

    // Lazy, so the synthetic views are looked up on first use rather than when the activity is
    // constructed. The index in this list is the tab position that SelectTabIntent and showTab
    // use.
    private val tabViews: List<TextView> by lazy { listOf(tab_game, tab_msg, tab_me) }

    override fun layout(): Int = R.layout.activity_main

    override fun initView() {
        // The tab position is the list index: tapping tab_msg sends SelectTabIntent(1). The
        // selection takes effect only when render receives the resulting state, not on the tap
        // itself.
        tabViews.forEachIndexed { index, view ->
            view.setOnClickListener { intentPublisher.onNext(GSMainIntent.SelectTabIntent(index)) }
        }
    }

    override fun bindData() {
        // beats while a user is signed in, for as long as the main screen lives
        GSHeartbeatManager.init(this)
        SGCommandManager.loadRes()
        // If the scheme_uri extra is absent, a null Uri is handed on.
        SGSchemeManage.execute(this, intent.getParcelableExtra<Uri>("scheme_uri"))
    }

    // Emitted once, in this order: tab 0 is selected first, then the registrations and the
    // one-shot checks follow.
    override fun intents(): Observable<MviIntent> = Observable.just(
        GSMainIntent.SelectTabIntent(0),
        GSMainIntent.RegisterIMReadCountIntent(1),
        GSMainIntent.GetReadCountIntent,
        GSMainIntent.SendHeartbeatIntent,
        GSMainIntent.RegisterUserLevelIntent(1),
        GSMainIntent.CheckSignIntent,
        GSMainIntent.RegisterTaskSchemeIntent,
        GSMainIntent.RegisterPopWindowIntent
    )

    // Unregisters with 0 what intents() registered with 1, and does so before super.onDestroy
    // runs.
    override fun onDestroy() {
        intentPublisher.onNext(GSMainIntent.RegisterIMReadCountIntent(0))
        intentPublisher.onNext(GSMainIntent.RegisterUserLevelIntent(0))
        super.onDestroy()
    }

    // Branches on the value MainViewSwitchMaps holds for the state's effect ordinal. Any value not
    // listed falls through and draws nothing.
    override fun render(state: GSMainViewState) {
        when (MainViewSwitchMaps.`$SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState`[state.effectState.ordinal]) {
            2 -> state.errorMessage?.let { ToastUtil.show(it) }
            3 -> {
                // Worked through: a count of 0 hides the badge, 42 shows "42", and 150 shows
                // "99+".
                tv_unread.visibility = if (state.readCount > 0) View.VISIBLE else View.GONE
                tv_unread.text = if (state.readCount > 99) "99+" else state.readCount.toString()
            }
            // Only the first pop-window that is switched on and has a non-empty url is opened. All
            // others in the list are ignored.
            4 -> state.popWindows?.firstOrNull { it.on_off && !it.url.isNullOrEmpty() }
                ?.let { SGSchemeManage.start(this, it.url!!) }
            5 -> {
                // A state without a task ends render here.
                val task = state.task ?: return
                // Only the task type mapped to 1 is handled. For example, a scheme ending in
                // "?tab=2" selects the third tab, while a missing or non-numeric tab parameter
                // does nothing.
                if (MainViewSwitchMaps.`$SwitchMap$com$yyhd$gs$repository$data$game$Task`[task.type.ordinal] == 1) {
                    // the scheme names the tab to show
                    Uri.parse(task.scheme).getQueryParameter("tab")?.toIntOrNull()
                        ?.let { intentPublisher.onNext(GSMainIntent.SelectTabIntent(it)) }
                }
            }
            6 -> showTab(state.tab)
        }
    }

    // The selection styling is applied to every tab view before the fragment lookup. So a position
    // past the list, such as 3, clears every selection and then returns at the next step without
    // changing fragments.
    private fun showTab(position: Int) {
        TrackReporter.trackTabChange(position)
        tabViews.forEachIndexed { index, view ->
            view.isSelected = index == position
            view.setTextColor(if (index == position) 0xFFFC7D05.toInt() else 0xFF999999.toInt())
        }
        val tag = tabFragments.getOrNull(position) ?: return
        val fragments = supportFragmentManager
        // Reuses the fragment already added under its class-name tag. Otherwise it creates one
        // from the class name, and it returns if that class can't be loaded.
        val fragment = fragments.findFragmentByTag(tag)
            ?: runCatching { fragments.fragmentFactory.instantiate(classLoader, tag) }.getOrNull()
            ?: return
        fragments.beginTransaction().apply {
            // All other fragments the manager holds are hidden, not removed, so each tab keeps its
            // state. The chosen fragment is shown, or added on its first use. The commit runs at
            // once, so the next showTab already sees it as added.
            fragments.fragments.filter { it !== fragment }.forEach { hide(it) }
            if (fragment.isAdded) show(fragment) else add(R.id.main_container, fragment, tag)
        }.commitNowAllowingStateLoss()
    }
}
