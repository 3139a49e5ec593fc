/*
 * Shows a user's profile page, turns its taps into intents for GSHomePageViewModel, and draws each
 * GSUserViewState it gets back. Route extras are injected into uid, imId, familyId, indexRoomId
 * and from in initView. LoadHomePageIntent(uid) goes through intentPublisher at start from
 * intents(), on pull-to-refresh, and whenever GSUserManager's user or business LiveData changes.
 * render switches on effectState: several states close the loading dialog and end the refresh,
 * GoGame and GoIM start navigation, and the default branch fills the profile views and wires
 * buttons from the homePageInfo it carries. The add-buddy dialog calls back into addBuddy, and
 * confirm opens or returns to the chat.
 */
package com.melvabex.gsusercomponent.view.homepage

import android.content.Intent
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.repository.mvi.EmptyIntent
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.RomUtils
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.dialog.GSHomeIMAddBuddyDialog
import com.melvabex.gscommoncomponent.dialog.GSTipDialog
import com.melvabex.gscommoncomponent.dialog.IGSHomeIMAddBuddyDialog
import com.melvabex.gscommoncomponent.dialog.ConfirmDialogCallback
import com.melvabex.gscommoncomponent.dialog.fragment.NotificationTipDialogFragment
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSBusinessInfo
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.view.NotificationTipView2
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.UserTracker
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.adapter.GSUserHomeAdapter
import com.melvabex.gsusercomponent.view.dialog.GSWLTipDialog
import com.melvabex.gsusercomponent.view.edit.GSUserEditActivity
import com.melvabex.gsusercomponent.view.homepage.setting.GSUserSettingActivity
import io.reactivex.Observable
import org.koin.android.ext.android.inject

@Route(path = "/user/homepage")
class GSHomePageActivity : MviBaseActivity<GSHomePageViewModel, GSUserIntent, GSUserViewState>(), IGSHomeIMAddBuddyDialog, ConfirmDialogCallback {


    /**
     * Companion values are shared by every instance of this page for the life of the process.
     */
    companion object {

        const val TAG = "GSHomePageActivity"

        /**
         * Set once the user closes the notification banner. While it is true, GetNotifiyEnable no
         * longer shows the banner, in this or any later instance of the page.
         */
        var notifyTipShown = false

    }

    /**
     * Built lazily on first use. ShowLoading shows it as non-cancelable, and most other states
     * dismiss it.
     */
    private val dialog: LoadingDialog by lazy {
        LoadingDialog(this);
    }

    private val service: RouteService by inject()

    /**
     * Resolved through ARouter on first access, so the game service is only looked up when a game
     * tap or a GoGame state needs it.
     */
    private val gameService by lazy { ARouter.getInstance().navigation(SGGameService::class.java) }

    /**
     * Each route field keeps its default (-1 here, "from_default" for from) until ARouter.inject
     * in initView copies the intent's value in. Any read before that sees the default.
     */
    @JvmField
    @Autowired(name = "user_id")
    var uid: Long = -1

    @JvmField
    @Autowired(name = "im_id")
    var imId: Long = -1

    @JvmField
    @Autowired(name = "family_id")
    var familyId: Long = -1

    /**
     * The room id passed in by the caller. GoGame refuses to join a searched room whose id equals
     * this one.
     */
    @JvmField
    @Autowired(name = "room_id")
    var indexRoomId: Long = -1

    /**
     * Controls which buddy bar is shown and what the message button does. The values acted on are
     * "from_im_group", "from_im" and "from_im_internal".
     */
    @JvmField
    @Autowired(name = "from")
    var from: String = "from_default"

    /**
     * Width of the default display in pixels, measured in bindData. The parallax header widens
     * from this base.
     */
    private var screenWidth = 0

    private val jumpService: RouteService by inject()

    /**
     * Loaded from the app's assets when the activity object is constructed.
     */
    private val typeface = Typeface.createFromAsset(AppContextHolder.getAppContext().assets, "fonts/ArchivoBlack-Regular.ttf")

    /**
     * Wires the fixed click targets and the pull-to-refresh header once. These taps read viewState
     * at click time, so they act on the profile that was rendered last.
     */
    override fun initView() {

        // Must run first so that uid, imId, familyId, indexRoomId and from hold the route extras
        // before any handler or intent uses them.
        ARouter.getInstance().inject(this);

        RxViewBindings.clicks(findViewById(R.id.iv_back)).subscribe {
            finish()
        }

        // Acts only when the rendered user has a game. The SearchRoom result comes back to render
        // as GoGame, and that branch performs the join.
        RxViewBindings.clicks(findViewById(R.id.iv_game_bg)).subscribe {
            viewState.data.homePageInfo?.userInfo?.game?.let {
                if (gameService.isGame()) {
                    ToastUtil.show("已经在游戏中，不能再次进入")
                } else {
                    intentPublisher.onNext(GSUserIntent.SearchRoom(it.roomID))
                }
            }
        }

        // view_sh_bg and view_sh_bg_null open the same page. The DEFAULT H5 config builds a URL
        // from its baseUrl and the viewed uid, and it is opened with type 1.
        RxViewBindings.clicks(findViewById(R.id.view_sh_bg)).subscribe {
            SGConfig.H5.DEFAULT.run {
                jumpService.openWebPageWithType(this@GSHomePageActivity, buildUrl(baseUrl, uid), 1)
            }
        }

        RxViewBindings.clicks(findViewById(R.id.view_sh_bg_null)).subscribe {
            SGConfig.H5.DEFAULT.run {
                jumpService.openWebPageWithType(this@GSHomePageActivity, buildUrl(baseUrl, uid), 1)
            }
        }

        RxViewBindings.clicks(findViewById(R.id.view_charm_level_bg)).subscribe {
            jumpService.openWebPage(this@GSHomePageActivity, SGConfig.H5.DEFAULT.charmUrl)
        }

        // Falls back to id 0 when no profile has loaded yet.
        RxViewBindings.clicks(findViewById(R.id.view_zj_bg)).subscribe {
            jumpService.openHomepageRecord(viewState.data.homePageInfo?.userInfo?.id ?: 0)
        }

        // If the family id passed in equals the shown family, the page finishes instead of opening
        // that family page again. Nothing happens when the user has no family.
        RxViewBindings.clicks(findViewById(R.id.view_family)).subscribe {
            viewState.data.homePageInfo?.userInfo?.family?.let {
                if (familyId == it.fid) {
                    finish()
                } else {
                    service.openFamilyManagerById(this@GSHomePageActivity, it.fid)
                }
            }
        }


        // Over-scroll drag is off, and the header may be pulled to 1.6 times its height. The
        // parallax listener below reacts to that pull.
        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).setEnableOverScrollDrag(false)

        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).setEnableAutoLoadMore(true)
        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).setHeaderMaxDragRate(1.6f)
        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                // A refresh that starts while the layout is in the Loading (load more) state is
                // ignored, so it does not overlap the ongoing load.
                if ((findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).getState()) == com.scwang.smart.refresh.layout.constant.RefreshState.Loading) {
                    return
                }

                intentPublisher.onNext(GSUserIntent.LoadHomePageIntent(uid))
            }
        })

        // Resting scale of the header image. The pull adds to it.
        val oldPercent = 1f
        // Zooms and moves the header image along with the pulled refresh header
        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart).setOnMultiListener(object : com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            override fun onHeaderMoving(header: com.scwang.smart.refresh.layout.api.RefreshHeader?, isDragging: Boolean, movePercent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                super.onHeaderMoving(header, isDragging, movePercent, offset, headerHeight, maxDragHeight)
                if (movePercent > 0) {
                    // Scale grows with the pull and is capped at 1.4. For example, movePercent 0.3
                    // gives 1.3, while 0.6 gives 1.6 and is capped to 1.4. When movePercent is 0
                    // or less, the scale goes back to 1.
                    val percent = if (oldPercent + movePercent > 1.4f) 1.4f else oldPercent + movePercent
                    findViewById<ImageView>(R.id.parallax).apply {
                        scaleX = percent
                    }

                    findViewById<ImageView>(R.id.parallax).apply {
                        scaleY = percent
                    }

                } else {
                    findViewById<ImageView>(R.id.parallax).apply {
                        scaleX = oldPercent
                    }

                    findViewById<ImageView>(R.id.parallax).apply {
                        scaleY = oldPercent
                    }
                }

                findViewById<ImageView>(R.id.parallax).run {
                    translationY = offset.toFloat()
                }
                // For offsets up to 100 px, the image also widens by the offset and shifts left by
                // half the extra width so it stays centred. For example, screenWidth 1080 and
                // offset 60 give width 1140 and a left margin of -30, with the top margin held at
                // -100dp. Past 100 px, only scale and translation change.
                if (offset <= 100) {
                    findViewById<ImageView>(R.id.parallax).run {
                        (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            width = screenWidth + offset
                            val margin = -(width - screenWidth) / 2
                            setMargins(margin, -DensityUtil.dpToPx(this@GSHomePageActivity, 100.0f), 0, 0)
                        }
                    }
                    findViewById<ImageView>(R.id.parallax).requestLayout()
                }

                // The sign content block moves down by the same offset as the header.
                findViewById<ConstraintLayout>(R.id.content_sign).run {
                    translationY = offset.toFloat()
                }

            }


        })


    }

    override fun layout(): Int {
        return R.layout.user_activity_home_page
    }

    /**
     * Measures the screen, then subscribes to the shared user and business LiveData. Any change
     * from either source reloads this page for the same uid.
     */
    override fun bindData() {
        // The screen width must be known before the first header drag; until then screenWidth is
        // 0.
        val dm = DisplayMetrics();
        val manager = AppContextHolder.getWindowManager()
        manager.defaultDisplay.getMetrics(dm);
        screenWidth = dm.widthPixels
        // LiveData delivers its current value to a newly active observer. So if either source
        // already holds a value, this triggers a load in addition to the one from intents(). The
        // observers follow this activity's lifecycle.
        GSUserManager.getInstance().getUserInfoLiveData()
                .observe(this, object : Observer<GSUserInfo?> {
                    override fun onChanged(userInfo: GSUserInfo?) {
                        intentPublisher.onNext(GSUserIntent.LoadHomePageIntent(uid))
                    }
                })

        GSUserManager.getInstance().businessLiveData
                .observe(this, object : Observer<GSBusinessInfo?> {
                    override fun onChanged(userInfo: GSBusinessInfo?) {
                        intentPublisher.onNext(GSUserIntent.LoadHomePageIntent(uid))
                    }
                })
    }

    /**
     * The initial intent stream is LoadHomePageIntent for uid, then EmptyIntent. uid is read when
     * this method is called, so it carries the route's id only if the injection in initView has
     * already run.
     */
    override fun intents(): Observable<MviIntent>? {
        // Supplies a LoadHomePageIntent for the injected uid, then EmptyIntent.
        return Observable.concat(
                Observable.just(GSUserIntent.LoadHomePageIntent(uid)),
                Observable.just(EmptyIntent)
        )
    }


    /**
     * Where the loading dialog is showing, each branch closes it first. Dismiss errors are
     * swallowed so that rendering continues.
     */
    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            GSUserViewState.EffectState.Loading -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {

                    }
                }
                // Ends the pull-to-refresh animation after a 300 ms delay.
                findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart)?.finishRefresh(300)
            }

            GSUserViewState.EffectState.LoadingError -> {
                ToastUtil.show(state.data.errorMessage)
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {

                    }
                }
                // Shows the error message, then ends the refresh as failed.
                findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart)?.finishRefresh(false)
            }
            GSUserViewState.EffectState.GoGame -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {

                    }
                }
                // Nothing happens when no search result is attached. A room that does not exist
                // shows its tip. A room equal to indexRoomId shows the same toast as the in-game
                // check. Otherwise the game service joins the room, with the game type and model
                // passed as strings.
                val searchRoom = state.data.searchRoom
                if (searchRoom != null) {
                    if (!searchRoom.exist) {
                        ToastUtil.show(searchRoom.tip)
                        return
                    }
                    if (indexRoomId == searchRoom.roomID) {
                        ToastUtil.show("已经在游戏中，不能再次进入")
                        return
                    }
                    gameService.search(this, searchRoom.uid, searchRoom.sid, searchRoom.roomID, searchRoom.gameType.toString(), searchRoom.gameModel.toString())
                }
            }
            GSUserViewState.EffectState.ShowLoading -> {
                // Non-cancelable, so the user waits until a later state closes it.
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }

            GSUserViewState.EffectState.ShowLoadingError -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {
                    }
                }
                ToastUtil.show(state.data.errorMessage)
            }
            // Ends the refresh as failed and asks the view model whether notifications are
            // enabled; the answer arrives as GetNotifiyEnable. It then shows GSTipDialog.
            GSUserViewState.EffectState.GoIM -> {

                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {

                    }
                }

                findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart)?.finishRefresh(false)

                intentPublisher.onNext(GSUserIntent.CheckNotificationEnabled(this))


                GSTipDialog().show(this.supportFragmentManager, null)
            }
            GSUserViewState.EffectState.GetNotifiyEnable -> {
                // The banner shows only when notifications are off and the user has not closed it
                // in this process. Exposure is reported only when the banner goes from GONE to
                // visible, so repeated states do not count it again.
                if (!state.data.notifyEnable && !notifyTipShown) {
                    if (findViewById<ConstraintLayout>(R.id.notifiy_content).visibility == View.GONE) {
                        NotificationTipView2.reportExposure("profile_page")
                    }
                    findViewById<ConstraintLayout>(R.id.notifiy_content).visibility = View.VISIBLE
                    RxViewBindings.clicks(findViewById<TextView>(R.id.tv_open_notifiy)).subscribe {
                        NotificationTipView2.reportClick("profile_page")
                        val notifit = NotificationTipDialogFragment()
                        notifit.show(supportFragmentManager, "NotificationTipDialogFragment")
                    }
                    // Closing hides the banner and sets notifyTipShown, so it stays hidden for
                    // later states and later pages.
                    RxViewBindings.clicks(findViewById<ImageView>(R.id.iv_noti_close)).subscribe {
                        findViewById<ConstraintLayout>(R.id.notifiy_content).visibility = View.GONE
                        notifyTipShown = true
                    }
                }
            }
            else -> {
                // This default branch draws the loaded profile and ends the refresh as successful.
                // Everything after the refresh call is skipped when homePageInfo is null.
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ex: Exception) {

                    }
                }
                findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart)?.finishRefresh(true)
                val info = state.data.homePageInfo
                if (info != null) {
                    val user = info.userInfo
                    if (user != null) {

                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView).setPortraitUrl(user.url)
                        // Tapping the portrait opens the large image of the user captured in this
                        // render.
                        RxViewBindings.clicks(findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView)).subscribe {
                            jumpService.openPhotoView(this@GSHomePageActivity, user.bigUrl)
                        }

                        findViewById<TextView>(R.id.user_tv_name).setText(user.name)
                        findViewById<TextView>(R.id.user_tv_id).setText("ID:" + user.id)

                        // Only genders 1 and 2 set an icon. Any other value leaves the icon as the
                        // layout or an earlier render left it.
                        when (user.gender) {
                            1 -> {
                                findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.common_icon_nan)
                            }
                            2 -> {
                                findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.common_icon_nv)
                            }

                            else -> {

                            }
                        }

                        // The group is hidden when the user has no level data. A level above 0
                        // loads its image URL; 0 or below uses the default icon. The page owner
                        // sees the value and can open a tip dialog. Others see "Lv." plus the
                        // level, so level 7 shows "Lv.7".
                        findViewById<Group>(R.id.group_user_level).visibility = if (user.userLevel == null) View.GONE else {
                            user.userLevel?.apply {
                                if (userLevel > 0) {
                                    findViewById<SimpleDraweeView>(R.id.iv_user_level_url)
                                            .setImageURI(userLevelUrl)
                                } else {
                                    findViewById<SimpleDraweeView>(R.id.iv_user_level_url).setActualImageResource(R.drawable.common_icon_default_level)

                                }

                                if (info.isMe) {
                                    findViewById<TextView>(R.id.tv_user_tip).setText("玩力值")
                                    findViewById<ImageView>(R.id.iv_user_level_tip).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_user_value).setText(userValue.toString())

                                    // The tip is read from viewState when tapped, so text from a
                                    // later refresh is used.
                                    RxViewBindings.clicks(findViewById<View>(R.id.view_user_level_bg)).subscribe {
                                        viewState.data.homePageInfo?.userInfo?.userLevel?.apply {
                                            GSWLTipDialog.newInstance(tip).show(supportFragmentManager, "GSWLTipDialog")
                                        }
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_user_tip).setText("用户等级")
                                    findViewById<ImageView>(R.id.iv_user_level_tip).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_user_value).setText("Lv.$userLevel")
                                }

                            }
                            View.VISIBLE
                        }

                        // Charm follows the same pattern: hidden without data, default icon at
                        // level 0 or below, and the value text is always set.
                        findViewById<Group>(R.id.group_charm_level).visibility = if (user.charmLevel == null) View.GONE else {
                            user.charmLevel?.apply {
                                if (charmLevel > 0) {
                                    findViewById<SimpleDraweeView>(R.id.iv_charm_level_url)
                                            .setImageURI(charmLevelUrl)
                                } else {
                                    findViewById<SimpleDraweeView>(R.id.iv_charm_level_url).setActualImageResource(R.drawable.common_icon_default_charm)
                                }
                                findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_charm_value).setText(charmValue.toString())

                            }
                            View.VISIBLE
                        }

                        // With no header URLs, the placeholder group shows instead. Otherwise up
                        // to three portraits are filled in list order, and entries past the third
                        // are ignored.
                        if (user.headerUrl == null || user.headerUrl!!.isEmpty() || user.headerUrl!!.size < 1) {

                            findViewById<Group>(R.id.group_sh).visibility = View.GONE

                            findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_1).visibility = View.GONE
                            findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_2).visibility = View.GONE
                            findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_3).visibility = View.GONE

                            findViewById<Group>(R.id.group_sh_null).visibility = View.VISIBLE
                        } else {

                            findViewById<Group>(R.id.group_sh_null).visibility = View.GONE

                            findViewById<Group>(R.id.group_sh).visibility = View.VISIBLE
                            user.headerUrl!!.forEachIndexed { index, s ->
                                when (index) {
                                    0 -> {
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_1).visibility = View.VISIBLE
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_1).setPortraitUrl(s)
                                    }
                                    1 -> {
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_2).visibility = View.VISIBLE
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_2).setPortraitUrl(s)
                                    }
                                    2 -> {
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_3).visibility = View.VISIBLE
                                        findViewById<com.wellara.gaia.widget.commonui.SGPortraitView>(R.id.portraitView_sh_3).setPortraitUrl(s)
                                    }
                                }
                            }
                        }

                        findViewById<TextView>(R.id.tv_qm_content).setText(user.signature)

                        // The icon is set whenever game data exists. The group is visible only
                        // while state is 1, and only then does the subtitle take the game title.
                        user.game?.let {
                            findViewById<SimpleDraweeView>(R.id.game_icon).setImageURI(it.url)
                            findViewById<Group>(R.id.group_game).run {
                                visibility = if (it.state == 1) {

                                    this@GSHomePageActivity.findViewById<TextView>(R.id.tv_sh_subTitle).setText(it.title)
                                    View.VISIBLE

                                } else {
                                    View.GONE
                                }
                            }
                        }


                        // The group shows only when the family exists. Levels 1 to 6 pick a
                        // matching badge, and any other level leaves the badge unchanged.
                        user.family?.let {
                            findViewById<Group>(R.id.group_family).run {
                                visibility = if (it.exist) {

                                    this@GSHomePageActivity.findViewById<SimpleDraweeView>(R.id.family_portrait).setImageURI(it.url)
                                    this@GSHomePageActivity.findViewById<TextView>(R.id.tv_info_item_name).setText(it.name)
                                    this@GSHomePageActivity.findViewById<TextView>(R.id.tv_info_level_name).setText("族长：${it.admin}")

                                    when (it.level) {

                                        1 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_1)
                                        }
                                        2 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_2)
                                        }
                                        3 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_3)
                                        }
                                        4 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_4)
                                        }
                                        5 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_5)
                                        }
                                        6 -> {
                                            this@GSHomePageActivity.findViewById<ImageView>(R.id.iv_info_level).setImageResource(R.drawable.family_icon_level_6)
                                        }
                                    }
                                    View.VISIBLE

                                } else {
                                    View.GONE
                                }
                            }

                        }

                        // A new adapter and horizontal layout manager are attached on each render
                        // that has records. Without records, the list keeps its earlier content.
                        user.records?.let {
                            val mAdapter = GSUserHomeAdapter()
                            findViewById<RecyclerView>(R.id.rv_zj).adapter = mAdapter
                            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                            findViewById<RecyclerView>(R.id.rv_zj).layoutManager = linearLayoutManager
                            mAdapter.setData(it)
                        }

                    }

                    // The owner sees the edit icon and neither buddy bar. Other viewers see the
                    // more icon, and the text of both buddy buttons is chosen by isBuddy.
                    if (info.isMe) {

                        findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.user_icon_home_page_edit)

                        findViewById<ConstraintLayout>(R.id.cons_add_buddy_one).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cons_add_buddy_two).visibility = View.GONE
                    } else {

                        findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.user_icon_home_page_more)

                        if (info.isBuddy) {

                            findViewById<TextView>(R.id.tv_buddy_one).setText("发消息")
                            findViewById<TextView>(R.id.tv_buddy_two).setText("发消息")


                        } else {
                            findViewById<TextView>(R.id.tv_buddy_one).setText("关注")
                            findViewById<TextView>(R.id.tv_buddy_two).setText("关注")
                        }

                        if (from == null) from = "from_default"
                        // Pages opened from the three IM sources show bar two. Elsewhere, bar two
                        // shows for buddies and bar one for non-buddies.
                        when (from) {
                            "from_im_group", "from_im", "from_im_internal" -> {

                                findViewById<ConstraintLayout>(R.id.cons_add_buddy_one).visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.cons_add_buddy_two).visibility = View.VISIBLE
                            }
                            else -> {


                                if (info.isBuddy) {
                                    /**
                                     * 是否已经是好友
                                     */

                                    findViewById<ConstraintLayout>(R.id.cons_add_buddy_one).visibility = View.GONE
                                    findViewById<ConstraintLayout>(R.id.cons_add_buddy_two).visibility = View.VISIBLE
                                } else {
                                    findViewById<ConstraintLayout>(R.id.cons_add_buddy_one).visibility = View.VISIBLE
                                    findViewById<ConstraintLayout>(R.id.cons_add_buddy_two).visibility = View.GONE
                                }
                            }
                        }


                    }


                    // These handlers capture info from this render. A buddy goes through confirm.
                    // Anyone else gets the add-buddy dialog, whose callback is addBuddy.
                    RxViewBindings.clicks(findViewById<ImageView>(R.id.iv_add_buddy_bg_two)).subscribe {


                        if (info.isBuddy) {

                            confirm()
                        } else {
                            val iMDialog = GSHomeIMAddBuddyDialog()
                            iMDialog.show(this@GSHomePageActivity.supportFragmentManager, "GSHomeIMAddBuddyDialog")
                        }
                    }
                    // Name and portrait URL fall back to empty text. When opened from "from_im"
                    // with imId equal to uid, the page returns the chat params as a RESULT_OK
                    // result under "IM_CHAT_COME_PARAMS" and finishes. Every other case opens a
                    // new chat, passing an extra final argument of 1.
                    RxViewBindings.clicks(findViewById<ImageView>(R.id.iv_send_gift_bg)).subscribe {

                        val user_name = viewState.data.homePageInfo?.userInfo?.name ?: ""
                        val pull_url = viewState.data.homePageInfo?.userInfo?.url ?: ""

                        viewState.data.homePageInfo?.userInfo?.let {
                            when (from) {
                                "from_im_internal" -> {
                                    val chatComeParams = ChatComeParams(uid, 1, user_name, pull_url, 1)
                                    service.openChat(
                                            this@GSHomePageActivity,
                                            chatComeParams
                                    )
                                }
                                "from_im" -> {
                                    if (imId == uid) {
                                        val chatComeParams = ChatComeParams(uid, 1, user_name, pull_url)
                                        val intent = Intent()
                                        intent.putExtra("IM_CHAT_COME_PARAMS", chatComeParams)
                                        setResult(RESULT_OK, intent)
                                        finish()
                                    } else {
                                        val chatComeParams = ChatComeParams(uid, 1, user_name, pull_url, 1)
                                        service.openChat(
                                                this@GSHomePageActivity,
                                                chatComeParams
                                        )
                                    }
                                }
                                else -> {

                                    val chatComeParams = ChatComeParams(uid, 1, user_name, pull_url, 1)
                                    service.openChat(
                                            this@GSHomePageActivity,
                                            chatComeParams
                                    )
                                }
                            }
                        }


                    }
                    RxViewBindings.clicks(findViewById<ConstraintLayout>(R.id.cons_add_buddy_one)).subscribe {


                        if (info.isBuddy) {

                            confirm()


                        } else {
                            val iMDialog = GSHomeIMAddBuddyDialog()
                            iMDialog.show(this@GSHomePageActivity.supportFragmentManager, "GSHomeIMAddBuddyDialog")
                        }


                    }
                    // The owner goes to the profile editor; other viewers go to the settings page
                    // for uid.
                    RxViewBindings.clicks(findViewById<ImageView>(R.id.iv_edit)).subscribe {

                        if (info.isMe) {
                            startActivity(Intent(this@GSHomePageActivity, GSUserEditActivity::class.java))
                        } else {
                            GSUserSettingActivity.start(this@GSHomePageActivity, uid)
                        }
                    }



                    // After each profile render, an add-buddy dialog still showing under the same
                    // tag is dismissed, unless this activity is finishing.
                    val fragment = (this.supportFragmentManager.findFragmentByTag("GSHomeIMAddBuddyDialog") as? GSHomeIMAddBuddyDialog);
                    if (!this.isFinishing && fragment != null) {
                        fragment.dismiss()
                    }
                }
            }
        }
    }


    /**
     * Called by the add-buddy dialog. It records the follow click and sends AddBuddy for the
     * viewed uid with the entered text; the params argument is not read.
     */
    override fun addBuddy(content: String, params: ChatComeParams?) {

        UserTracker.trackFollowClick(uid)
        intentPublisher.onNext(GSUserIntent.AddBuddy(uid, content))


    }

    /**
     * Does nothing until a profile has loaded. When imId equals uid, the page finishes instead of
     * opening a chat; otherwise it opens a chat with the user's name and portrait URL.
     */
    override fun confirm() {
        val userInfo = viewState.data.homePageInfo?.userInfo ?: return
        if (imId == uid) {
            finish()
        } else {
            val chatComeParams = ChatComeParams(uid, 1, userInfo.name, userInfo.url)
            service.openChat(this@GSHomePageActivity, chatComeParams)
        }
    }

    /**
     * Cancelling the dialog needs no action here.
     */
    override fun cancel() {

    }

    /**
     * On return to the page, hides the notification banner once notifications are enabled.
     */
    override fun onResume() {
        super.onResume()


        if (RomUtils.isNotificationEnabled(this)) {

            findViewById<ConstraintLayout>(R.id.notifiy_content).visibility = View.GONE
        }
    }

}
