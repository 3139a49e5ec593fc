/*
 * Shows a pull-to-refresh, load-more list of game items using the MVI pattern: user actions and
 * lifecycle events push intents into intentPublisher, the view model turns them into a
 * GSGameViewState, and render reacts to each effectState by updating the adapter, the refresh
 * layout or by opening dialogs and schemes. intents() emits seven start-up intents, and InitHeader
 * then triggers four more loads. Pop windows form a chain: each handled window sends another
 * GamePopWindowIntent to fetch the next one, and the first request goes out at most once per
 * fragment instance. onPause starts a five-minute timer whose flag onResume reads to decide on a
 * full reload.
 */
package com.melvabex.sggamecomponent.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obronix.common.core.api.NvwaCommonService
import com.obronix.common.newimcomponent.ImServiceLocator
import com.wellara.core.framework.ServiceCenter
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.source.sdk.GDLocationManager
import com.melvabex.gsbasecomponent.ui.RomUtils
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.dialog.fragment.YouthModeDialogFragment
import com.melvabex.gscommoncomponent.soundplayer.SoundEffectPlayer as GsSoundPlayer
import com.melvabex.gscommoncomponent.push.SGPushManager
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.service.VoidCallback
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.view.NotificationTipView2
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.SnapToStartSmoothScroller
import com.melvabex.sggamecomponent.utils.view.dialogfragment.TaskRewardDialogFragment
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment
import com.melvabex.sggamecomponent.utils.view.scroll.GameScrollListener
import com.melvabex.sggamecomponent.utils.view.track.UserListSlideListener
import com.melvabex.sggamecomponent.view.adapter.GSGameAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.game_fragment.*
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import com.obronix.common.user.api.UserSDK

class GSGameFragment : MviBaseFragment<GSGameViewModel, GSGameIntent, GSGameViewState>(){
    /**
     * Becomes true only in the CheckGameState branch: at once when there is no game to reconnect,
     * or from the reconnect callback. It is read together with isCheckGame in UpdateTopEnter.
     */
    private var isPopWindowIntent = false//是否显示弹窗
    /**
     * Set on the first request for a pop window from CheckGameState or UpdateTopEnter, so that
     * request is sent at most once.
     */
    private var isCheckGame = false
    /**
     * Set by the timer from startRefreshTime and cleared in onResume once it has been used.
     */
    private var isAutoRefreshFlag = false//做不销毁fragment切回app刷新数据标志位
    /**
     * Pending five-minute timer. It is disposed before a new one starts, on resume and when the
     * view is destroyed.
     */
    private var mRefreshSubscription: Disposable? = null
    /**
     * Adapter position reported by the adapter's first callback. onResume sets it back to -1, and
     * UpdateItem checks it for -1.
     */
    private var position = -1

    /**
     * Plays the reward sound in the Task branch and is stopped in onDestroy.
     */
    private val gsSoundPlayer = GsSoundPlayer()

    /**
     * Looked up through ARouter on first use. Only the reconnect path in CheckGameState needs it.
     */
    private val gameServiceDelegate by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }

    override fun layout(): Int {
      return R.layout.game_fragment
    }

    /**
     * The tip shows only when notifications are off and the tip has not been dismissed. Exposure
     * is reported only when the tip goes from GONE to visible, so repeated resumes while it is
     * already showing report once.
     */
    private fun checkoutNotificationEnabled() {
        if (!RomUtils.isNotificationEnabled(requireContext()) && !NotificationTipView2.dismissed){
            if (notifiy_content.visibility == View.GONE){
                NotificationTipView2.reportExposure("home_page")
            }
            notifiy_content.source = "home_page"
            notifiy_content.visibility = View.VISIBLE
        }else{
            notifiy_content.visibility = View.GONE
        }
    }

    /**
     * Disposing first keeps a single timer alive. For example, pausing at minute 0 and again at
     * minute 3 restarts the count, so the flag can only be set five minutes after the last pause.
     * Observable.timer runs on RxJava's computation scheduler by default.
     */
    private fun startRefreshTime(){
        mRefreshSubscription?.dispose()
        mRefreshSubscription = Observable.timer(5, TimeUnit.MINUTES)
                .subscribe {
                    //5分钟后页码不为0时，标记回到页面时刷新
                    if (viewState.data.page != 0){
                        isAutoRefreshFlag = true
                    }
                }
    }

    /**
     * Any change to the user info or to the financial data asks for the game state again.
     * Observing with the fragment as lifecycle owner stops delivery once the fragment is
     * destroyed.
     */
    override fun bindData() {
        GSUserManager.getInstance().userInfoLiveData.observe(this, Observer {
            //加载中不重复刷新
            if (smart.state == RefreshState.Loading){
                return@Observer
            }
            intentPublisher.onNext(GSGameIntent.GameStateIntent)
        })

        GSUserManager.getInstance().financialLiveData.observe(this, Observer {
            //加载中不重复刷新
            if (smart.state == RefreshState.Loading){
                return@Observer
            }
            intentPublisher.onNext(GSGameIntent.GameStateIntent)
        })
    }

    /**
     * Lazy, so it is built on first use in initView. The second callback records the tapped
     * position. The third turns a task tap into an intent: taskType 3 claims the reward with
     * taskId, rewardId and 0, and every other type is performed through its jumpUrl.
     */
    private val mGSGameAdapterDelegate by lazy {
        GSGameAdapter(intentPublisher, { it -> position = it },{ it ->
            if (it.taskType == 3) {
                intentPublisher.onNext(GSGameIntent.ReceiveRewardIntent(it.taskId,it.rewardId,0))
            }else {
                intentPublisher.onNext(GSGameIntent.DoTaskIntent(it.jumpUrl))
            }
        })
    }

    /**
     * Resolved through Koin. Used only to open the login screen when the session is invalid.
     */
    private val jumpServiceDelegate: RouteService by inject<RouteService>()

    /**
     * Spins the load-more progress icon one full turn every 360 ms, forever, at constant speed. It
     * is lazy because load_more only exists once the view is created.
     */
    private val loadingAnimatorDelegate by lazy {
        ObjectAnimator.ofFloat(load_more.findViewById<View>(R.id.common_iv_progress), View.ROTATION, 0f, 360f).apply {
            duration = 360L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Adds two scroll listeners that both receive the adapter. Auto load-more and over-scroll drag
     * are turned off, so loading more only happens on an explicit pull-up.
     */
    override fun initView() {
        rv_root.adapter = mGSGameAdapterDelegate
        rv_root.layoutManager = LinearLayoutManager(context)
        // A change duration of 0 makes items updated in place, such as the header at position 0,
        // redraw without the change animation.
        rv_root.itemAnimator?.changeDuration = 0L
        rv_root.addOnScrollListener(GameScrollListener(mGSGameAdapterDelegate))
        rv_root.addOnScrollListener(UserListSlideListener(mGSGameAdapterDelegate))
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(false)
        // A pull-down asks for game state, the page and the activity item, the same three requests
        // onResume sends after the timer fired. It is skipped while a load-more is in progress.
        smart.setOnRefreshListener {
            //加载中不重复刷新
            if (smart?.state == RefreshState.Loading){
                return@setOnRefreshListener
            }
            intentPublisher.onNext(GSGameIntent.GameStateIntent)

            intentPublisher.onNext(GSGameIntent.LoadPageIntent)

            intentPublisher.onNext(GSGameIntent.ActivityIntent)
        }

        // Page 0 means no page has been loaded yet, and hasMore false means the end was reached.
        // In both cases the load-more ends at once with success and the spinner stops.
        smart.setOnLoadMoreListener {
            if (viewState.data.page == 0) {
                loadingAnimatorDelegate.cancel()
                smart?.finishLoadMore(true)
                return@setOnLoadMoreListener
            }
            if (!viewState.data.hasMore){
                loadingAnimatorDelegate.cancel()
                smart?.finishLoadMore(true)
                return@setOnLoadMoreListener
            }
            // The animator is a fragment field and outlives a destroyed view, so it is pointed at
            // the current progress view before each start.
            loadingAnimatorDelegate.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))
            loadingAnimatorDelegate.start()

            // Passes the current page. The result arrives in render's else branch, where a page
            // other than 1 appends items.
            intentPublisher.onNext(GSGameIntent.LoadMoreIntent(viewState.data.page))
        }
    }

    /**
     * Each source emits a single intent when subscribed, so these seven requests run once when the
     * base class subscribes to intents().
     */
    override fun intents(): Observable<MviIntent> {
        return Observable.mergeArray(
                Observable.just(GSGameIntent.InitHeaderIntent),
                Observable.just(GSGameIntent.TopUserIntent),
                Observable.just(GSGameIntent.TopEnterIntent),
                Observable.just(GSGameIntent.ApplyCountIntent),
                Observable.just(GSGameIntent.ShowCoinIntent),
                Observable.just(GSGameIntent.MatchingStrategyIntent),
                Observable.just(GSGameIntent.RealNameSwitchIntent)
        )
    }

    /**
     * Public way to ask for the next pop window from outside the fragment.
     */
    fun gamePopWindow(){
        intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
    }

    companion object {
        const val TAG = "GSGameFragment"
    }

    /**
     * Smoothly scrolls the activity's rv_root so position 0 snaps to the start. It always returns
     * null.
     */
    fun getGuiView(): View? {
        activity?.let {
            val scroller = SnapToStartSmoothScroller(activity)
            scroller.targetPosition = 0
            it.findViewById<RecyclerView>(R.id.rv_root)?.layoutManager?.startSmoothScroll(scroller)
        }
        return null
    }

    override fun render(state: GSGameViewState) {
        when (state.effectState) {
            GSGameViewState.EffectState.Loading -> {
                // The argument is a delay in milliseconds before the refresh header closes.
                smart?.finishRefresh(300)
            }
            GSGameViewState.EffectState.LoadingError -> {
                // For an invalid session it shows the message and opens login, then clears the
                // login data in the order the numbered comments give. Any other error code only
                // stops the indicators below.
                if (state.data.errorCode == UserSDK.SESSION_INVALID){
                    activity?.apply {
                        ToastUtil.show(state.data.errorMessage)
                        jumpServiceDelegate.openLoginEntry(this)
                        //1、移除自己持有的 Token
                        GSUserManager.getInstance().logout()
                        //2、移除新生态持有的 Token
                        ServiceCenter.getInstance().getService(NvwaCommonService::class.java).logout()
                        //3、移除IM的数据
                        ImServiceLocator.getImService().logout()
                        //4、移除推送相关的数据
                        SGPushManager.unRegisterWhenLogout(GSUserManager.getInstance().uid.toInt())
                    }
                }
                // Both the refresh and the load-more indicators are ended as successful, whatever
                // the error, so neither stays spinning.
                smart?.finishRefresh(true)
                loadingAnimatorDelegate.cancel()
                smart?.finishLoadMore(true)
            }
            GSGameViewState.EffectState.ShowLoading, GSGameViewState.EffectState.ShowLoadingError -> {
            }
            // Shows the initial list, then requests game state, the page, the activity item and
            // the header info.
            GSGameViewState.EffectState.InitHeader -> {
                with(mGSGameAdapterDelegate){
                    setData(state.data.gameList)
                }
                intentPublisher.onNext(GSGameIntent.GameStateIntent)
                intentPublisher.onNext(GSGameIntent.LoadPageIntent)
                intentPublisher.onNext(GSGameIntent.ActivityIntent)
                intentPublisher.onNext(GSGameIntent.HeaderInfoIntent)
            }
            // Both ways out mark the check as done: no info or no running game sets the flag at
            // once, while a running game first reconnects and runs its scheme. The first
            // CheckGameState then starts the pop-window chain.
            GSGameViewState.EffectState.CheckGameState -> {
                if (state.data.checkGameInfo == null) {
                    isPopWindowIntent = true
                } else {
                    val model = state.data.checkGameInfo
                    if (model != null) {
                        if (model.gameStatus) {
                            context?.apply {
                                ToastUtil.show("正在重连当前游戏")
                                //当前有游戏时进入重连游戏
                                gameServiceDelegate.reconnectGame(this, object : VoidCallback {
                                    override fun onCallback() {
                                        SGSchemeManage.execute(context, Uri.parse(model.schema))
                                        isPopWindowIntent = true
                                    }
                                })
                            }
                        }else {
                            isPopWindowIntent = true
                        }
                    }
                }

                if (!isCheckGame){
                    isCheckGame = true
                    intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
                }
            }
            // A missing popWindow stops the chain. Types other than 1, 2 and 4 show nothing and
            // send no further request, so the chain also ends there.
            GSGameViewState.EffectState.PopWindow -> {
                val windowData = state.data.popWindow ?: return
                when (windowData.type) {
                    // getGuiView returns null, so type 1 scrolls to the top and then immediately
                    // requests the next window.
                    1 -> if (getGuiView() == null) intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
                    2 -> {
                        YouthModeDialogFragment().apply {
                            setOnFragDismissListener(object : YouthModeDialogFragment.OnFragDismissListener {
                                override fun onDismiss() {
                                    // Reports which type was dismissed before requesting the next
                                    // window.
                                    intentPublisher.onNext(GSGameIntent.PopWindowDismissIntent(state.data.popWindow!!.type))
                                    intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
                                }
                            })
                        }.show(childFragmentManager, "YouthModeDialogFragment")
                    }
                    4 -> {
                        activity?.apply {
                            // The next window is requested only after location has finished, so
                            // windows do not overlap the location flow.
                            GDLocationManager.instance.start(this, object : GDLocationManager.GSLocationCallBack {
                                override fun onFinished() {
                                    //执行下个PopWindow
                                    intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
                                }
                            })
                        }
                    }
                }
            }
            // The dialog and sound only appear when the reward wrapper carries data. The page is
            // reloaded in either case so task states update.
            GSGameViewState.EffectState.Task -> {
                val wrapper = state.data.taskReward
                val rewards = wrapper?.data
                if (rewards != null) {
                    //播放金币音乐
                    gsSoundPlayer.play(requireContext(), R.raw.bingo2)
                    val taskRewardFragment = TaskRewardDialogFragment.newInstance(rewards.coin_num)
                    taskRewardFragment.show(childFragmentManager, "TaskRewardDialogFragment")
                }
                intentPublisher.onNext(GSGameIntent.LoadPageIntent)
            }
            GSGameViewState.EffectState.RegisterTaskScheme -> {
                // Only SCROLL tasks react here. Position 2 is snapped to the top of the list.
                if (state.data.taskExecution?.type == Task.SCROLL) {
                    val scroller = SnapToStartSmoothScroller(activity)
                    scroller.targetPosition = 2
                    rv_root?.layoutManager?.startSmoothScroll(scroller)
                }
            }
            // Only tasks of type NONE open their scheme. A missing taskExecution does nothing.
            GSGameViewState.EffectState.TaskScheme -> {
                val taskInfo = state.data.taskExecution ?: return
                if (taskInfo.type == Task.NONE) {
                    SGSchemeManage.execute(activity, Uri.parse(taskInfo.scheme))
                }
            }
            GSGameViewState.EffectState.UpdateItem -> {
                if (position == -1) return
            }
            // Needs a non-empty game list before it puts the header at position 0.
            GSGameViewState.EffectState.UpdateTopUser ->  {
                val webDataList = state.data.gameList ?: return
                if (webDataList.size < 1) return
                mGSGameAdapterDelegate.addData(0,state.data.header)
            }
            // Places the header at 0 and the fixed entrances right after it. For example, two
            // entrances go to positions 1 and 2.
            GSGameViewState.EffectState.UpdateTopEnter -> {
                val webDataList = state.data.gameList
                if (webDataList != null && webDataList.size >= 1) {
                    mGSGameAdapterDelegate.addData(0,state.data.header)//更新header
                    val fixedEntrances = state.data.fixedEntrances //获取固定入口
                    fixedEntrances?.let {
                        for ((index, value) in fixedEntrances.withIndex()) {
                            mGSGameAdapterDelegate.addData(index+1, value)
                        }
                    }
                    val activity = state.data.activityItem//已存在则替换，否则插入
                    if (activity != null) {
                        // A match at an index above 0 is written at that index. Otherwise the item
                        // goes in at the hot header's index, just before it.
                        val activityPosition = mGSGameAdapterDelegate.getData().indexOf(activity)
                        if (activityPosition > 0){
                            mGSGameAdapterDelegate.addData(activityPosition,activity)
                        }else {
                            val index = mGSGameAdapterDelegate.getData().indexOf(state.data.hotHeader)
                            mGSGameAdapterDelegate.add(index,activity)
                        }
                    }
                }

                // Sends the first pop-window request only when the game check is done and no
                // request has been sent yet.
                if (isPopWindowIntent && !isCheckGame){
                    isCheckGame = true
                    intentPublisher.onNext(GSGameIntent.GamePopWindowIntent)
                }
            }
            // Updates the header at position 0 in place with the apply count, then writes it back.
            // Nothing happens when that item is not a Header.
            GSGameViewState.EffectState.ApplyCount -> {
                val webDataList = state.data.gameList ?: return
                if (webDataList.size < 1) return
                val header = mGSGameAdapterDelegate.getItem(0) as? GSGame.Header
                if (header != null) {
                    header.update(state.data.applyCount)
                    mGSGameAdapterDelegate.addData(0,header)
                }
            }
            GSGameViewState.EffectState.RefreshPage -> intentPublisher.onNext(GSGameIntent.LoadPageIntent)
            GSGameViewState.EffectState.RealNameSwitch -> SGGameService.updateRealNameSwitch(state.data.realNameSwitch)
            GSGameViewState.EffectState.ShowCoin -> {
                // InitHeader's list and this answer come on separate io threads; one that comes first is dropped.
                val header = mGSGameAdapterDelegate.getData().firstOrNull() as? GSGame.Header ?: return
                header.update(state.data.coin)
                mGSGameAdapterDelegate.addData(0, header)
            }
            // Opens the preference dialog when isPreferenceSet is true or the profile's
            // match_group is 0, and runs the match scheme from the dialog's callback. Otherwise
            // the scheme runs at once. A null or empty scheme is skipped on both paths.
            GSGameViewState.EffectState.GameMatchingStrategy -> {
                if (state.data.isPreferenceSet
                            || GSUserManager.getInstance()?.userModel?.profile?.match_group == 0) {

                    SGGamePreferenceDialogFragment.show(childFragmentManager) {
                        val schemeStr = state.data.matchScheme
                        if (schemeStr != null && schemeStr.isNotEmpty()) {
                            SGSchemeManage.execute(context, Uri.parse(schemeStr))
                        }
                    }
                }else {
                    val schemeStr = state.data.matchScheme
                    if (schemeStr != null && schemeStr.isNotEmpty()) {
                        SGSchemeManage.execute(context, Uri.parse(schemeStr))
                    }
                }
            }
            else -> {
                // Page 1 replaces the list from the hot header down. Any other page appends to it.
                if (state.data.page == 1){
                    smart?.finishRefresh(true)
                    rv_root?.scrollToPosition(0)

                    // Keeps the items up to and including the hot header. For example, with the
                    // hot header at index 4, items 0–4 stay, then the new page and a Footer
                    // follow. If the hot header is missing, indexOf gives -1 and subList(0, 0)
                    // keeps nothing.
                    val index = mGSGameAdapterDelegate.getData().indexOf(state.data.hotHeader)//保留到该项为止的数据
                    val list = ArrayList(mGSGameAdapterDelegate.getData().subList(0, index + 1))
                    val newData = state.data.gameList
                    newData?.let {
                        list.addAll(it)
                        list.add(GSGame.Footer)
                        mGSGameAdapterDelegate.setData(list)
                    }
                    // Sent even when gameList is null and the adapter was left unchanged.
                    intentPublisher.onNext(GSGameIntent.FirstPageLoadedIntent)
                }else {
                    //加载更多时，数据添加在最后一项之前
                    loadingAnimatorDelegate.cancel()
                    smart?.finishLoadMore(true)
                    // Inserts before the last item, the Footer. For example, with 12 items the new
                    // page goes in at index 11 and the Footer stays last.
                    mGSGameAdapterDelegate.add(mGSGameAdapterDelegate.itemCount-1,state.data.gameList)
                }

                // The footer text and spinner depend on hasMore.
                if (state.data.hasMore){
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "正在加载更多的数据…"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.VISIBLE
                }else {
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "已经全部加载完毕"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        gsSoundPlayer.stop()
    }

    /**
     * The timer and the view-bound animator are stopped with the view, so neither acts on a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mRefreshSubscription?.dispose()
        loadingAnimatorDelegate.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Starts the five-minute countdown that onResume later checks.
        startRefreshTime()
    }

    override fun onResume() {
        super.onResume()
        checkoutNotificationEnabled()
        // After five minutes away with a page loaded, it reloads state, page and activity. When
        // page is 0 it returns early, so the timer dispose, the position reset and the
        // LoadPageIntent below are all skipped.
        if (isAutoRefreshFlag){
            isAutoRefreshFlag = false
            if (viewState.data.page == 0) return
            //刷新数据
            intentPublisher.onNext(GSGameIntent.GameStateIntent)

            intentPublisher.onNext(GSGameIntent.LoadPageIntent)

            intentPublisher.onNext(GSGameIntent.ActivityIntent)
        }
        // Coming back before the five minutes are up cancels the timer, so the flag is not set.
        mRefreshSubscription?.dispose()
        position = -1
        val gameItems = viewState.data.gameList
        // The page is reloaded on every resume once the list has items.
        if (gameItems != null && gameItems.size > 0){
            intentPublisher.onNext(GSGameIntent.LoadPageIntent)
        }
    }

    /**
     * When a page has been loaded, any refresh still showing is closed as failed. With page 0
     * nothing happens.
     */
    override fun onStop() {
        super.onStop()
        smart?.let {
            if (viewState.data.page == 0) return
            it.finishRefresh(false)
        }
    }
}
