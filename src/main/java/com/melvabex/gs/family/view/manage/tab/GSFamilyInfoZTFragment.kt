/*
 * Fragment for one family's info page: it turns each GSFamilyViewState into updates of the header
 * card, level icon, activity bar, capital, weekly rank and tip banner, and it opens the donate,
 * fighting and upgrade dialogs. Requests leave as GSFamilyIntent values pushed into the inherited
 * intentPublisher, from pull-to-refresh, pull(), dialog callbacks and click handlers. Results
 * return through render, which switches on effectState. The ids come from the bundle built by
 * newInstance and read in onAttach, so they must be set before intents() or any click sends them.
 * Many branches end by sending FirstPageIntent followed by RemindIntent, the same pair that
 * refresh and pull() send.
 */
package com.melvabex.gs.family.view.manage.tab

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.family.view.dialog.GSFamilyDonateDialog
import com.melvabex.gs.family.view.dialog.GSFamilyFightingDialog
import com.melvabex.gs.family.view.dialog.GSFamilyUpgradeTipDialog
import com.melvabex.gs.family.view.manage.GSFamilyManagerActivity
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gscommoncomponent.util.UrlHelper
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_fragment_info_zt.*
import org.koin.java.KoinJavaComponent

/**
 * MVI fragment bound to GSFamilyInfoZTViewModel; intentPublisher, used everywhere below, is
 * inherited from MviBaseFragment.
 */
class GSFamilyInfoZTFragment : MviBaseFragment<GSFamilyInfoZTViewModel, GSFamilyIntent, GSFamilyViewState>() {
    /**
     * Lazy, so the LoadingDialog is built with context only on first use (ShowLoading or a
     * dismissDialog call), after attach, when context is no longer null.
     */
    private val dialog: LoadingDialog by lazy { LoadingDialog(context) }
    /**
     * Koin lazy injection; this service performs every navigation here: recharge, photo viewer,
     * web pages and chat.
     */
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
    /**
     * Family id read from the "id" argument; it stays 0 until onAttach runs and is passed into the
     * intents built at fragment level.
     */
    var id = 0L

    /**
     * Read from the "im_id" argument; only the group chat click uses it, comparing it with the
     * family id.
     */
    var imID = 0L

    companion object{
        /**
         * The keys "id" and "im_id" must match the ones onAttach reads, or both ids silently stay
         * 0.
         */
        fun newInstance(id: Long, imId: Long): GSFamilyInfoZTFragment {
            val bundle = Bundle()
            bundle.putLong("id", id)
            bundle.putLong("im_id", imId)
            val fragment = GSFamilyInfoZTFragment()
            fragment.arguments = bundle
            return fragment
        }
    }



    /**
     * Sets up the refresh layout smart for pull-to-refresh only; load-more and overscroll drag are
     * turned off.
     */
    override fun initView() {
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(false)
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener(OnRefreshListener {
            // Ignores a refresh while the layout is still in its Loading state, so a second
            // request pair is not sent.
            if (smart.state == RefreshState.Loading) return@OnRefreshListener
            // The refresh is ended later by render: Loading calls finishRefresh(300), LoadingError
            // calls finishRefresh(false), and the default branch calls finishRefresh(true).
            intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id) )
            intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
        })
    }

    override fun layout(): Int {
        return R.layout.family_fragment_info_zt
    }

    /**
     * Lets a caller reload the page; it sends the same pair as pull-to-refresh but skips the
     * refresh-state check.
     */
    fun pull() {
        intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
        intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
    }


    override fun bindData() {
    }

    /**
     * Initial intent stream: six one-shot intents merged together. id is read when this runs, so
     * it must run after onAttach, or the first-page and remind requests carry 0.
     */
    override fun intents(): Observable<MviIntent>? {
       return Observable.mergeArray(
            Observable.just(GSFamilyIntent.FirstPageIntent(id) ),
           Observable.just(GSFamilyIntent.ClearIntent),
           Observable.just(GSFamilyIntent.CloseIntent),
           Observable.just(GSFamilyIntent.ResetIntent),
           Observable.just(GSFamilyIntent.RemindIntent(id)),
           Observable.just(GSFamilyIntent.LevelChangeIntent)
        )
    }

    /**
     * Copies the ids out of the arguments; if arguments is null both stay 0, and Bundle.getLong
     * returns 0 for a missing key.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            id = getLong("id")
            imID = getLong("im_id")
        }
    }

    /**
     * Dispatches on effectState. Named effects show dialogs, toasts or follow-up intents, and the
     * else branch fills the info card from familyInfo.
     */
    override fun render(state: GSFamilyViewState) {
        when(state.effectState) {
            EffectState.Loading -> {
                // smart is a synthetic view reference and may be null once the view is gone;
                // finishRefresh(300) ends the refresh animation after a 300 ms delay.
                smart?.apply {
                    this@GSFamilyInfoZTFragment.smart?.finishRefresh(300)
                }
            }
            // Failure of a page load: closes the loading dialog, shows the server message and
            // marks the refresh as failed.
            EffectState.LoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.data.message)
                smart?.apply {
                    this@GSFamilyInfoZTFragment.smart?.finishRefresh(false)
                }
            }
            // Blocking, non-cancelable dialog. It stays up until one of the branches that call
            // DialogDismisser closes it: LoadingError, ShowLoadingError, Fighting, Remind,
            // FamilyUpgradeInfo, FamilyUpgrade or Donate.
            EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.data.message)
            }
            // Opens a dialog chosen by taskExecution.type, and only if both familyInfo and
            // taskExecution are non-null. DONATE_GLOD opens the donate dialog with the family
            // capital, REFUEL_BAG opens the fighting dialog with levelInfo.active, and any other
            // type does nothing.
            EffectState.Scheme -> {
                val family = state.data.familyInfo?:null
                if (family != null) {
                    val task = state.data.taskExecution?:null
                    if (task != null) {
                        when(task.type) {
                            Task.DONATE_GLOD -> {
                                activity?.apply {
                                    val manager = supportFragmentManager?:null
                                    if (manager != null) {
                                        // The callback forwards the dialog's own intents into
                                        // intentPublisher; the Donate branch later finds this
                                        // dialog by the tag "GSFamilyDonateDialog" to dismiss it.
                                        GSFamilyDonateDialog(family.id, family.capital, {intentPublisher.onNext(it)}).showAllowingStateLoss(manager, "GSFamilyDonateDialog")
                                    }
                                }
                            }
                            Task.REFUEL_BAG -> {
                                activity?.apply {
                                    val manager = supportFragmentManager?:null
                                    if (manager != null) {
                                        // The tag "GSFamilyFightingDialog" is what the Fighting
                                        // branch uses to find and close this dialog.
                                        GSFamilyFightingDialog(family.id, family.levelInfo.active, {intentPublisher.onNext(it)}).showAllowingStateLoss(manager, "GSFamilyFightingDialog")
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            // Result of a fighting-dialog action: the loading dialog and the fighting dialog are
            // both closed before the result code is examined.
            EffectState.Fighting -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.apply {
                    val manager = supportFragmentManager?:null
                    if (manager != null) {
                        val fragment = manager.findFragmentByTag("GSFamilyFightingDialog") as? DialogFragment
                        fragment?.dismiss()
                    }
                }
                // 50002 must be tested before the generic non-zero case; otherwise it would only
                // show a toast. For example, code 50002 opens recharge with no toast, code 3
                // toasts the server message, and code 0 toasts success and reloads.
                if (state.data.code == 50002) {
                    activity?.apply {
                        jumpService.openRecharge(this)
                    }
                } else {
                    if (state.data.code != 0) {
                        ToastUtil.show(state.data.message)
                    } else {
                        ToastUtil.show("购买成功")
                        intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id) )
                        intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
                    }
                }
            }
            // Drives the tip banner cons_family_tip from remindInfo.state: 2 and 1 show it with
            // title and sub_title, 0 hides it, and any other value or a null remindInfo leaves it
            // as it was.
            EffectState.Remind -> {
                DialogDismisser.dismissDialog(activity, dialog)
                state.data.remindInfo?.apply {
                    when(this.state) {
                        // State 2: for ZZ and FZZ the button opens member selection, but only when
                        // the host is GSFamilyManagerActivity. ZL and CY send a
                        // FamilyRequestIntent carrying state 2. Other levels keep the button text
                        // and handler from an earlier render.
                        2 -> {
                            cons_family_tip.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_tip_title).text = title
                            requireView().findViewById<TextView>(R.id.tv_tip_sub_title).text = sub_title
                            when(level) {
                                Level.ZZ -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "调整"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        activity?.apply {
                                            if (this is GSFamilyManagerActivity) {
                                                this.selectMember()
                                            }
                                        }

                                    }
                                }
                                Level.FZZ -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "调整"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        activity?.apply {
                                            if (this is GSFamilyManagerActivity) {
                                                this.selectMember()
                                            }
                                        }
                                    }
                                }
                                Level.ZL -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "提醒族长"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(id, this@apply.state))
                                    }
                                }
                                Level.CY -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "提醒族长"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(id, this@apply.state))
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // State 1: for ZZ and FZZ the button sends SchemeIntent(id); ZL and CY
                        // send the same remind request as in state 2, this time with state 1.
                        1 -> {
                            cons_family_tip.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_tip_title).text = title
                            requireView().findViewById<TextView>(R.id.tv_tip_sub_title).text = sub_title
                            when(level) {
                                Level.ZZ -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "升级"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.SchemeIntent(id))
                                    }
                                }
                                Level.FZZ -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "升级"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.SchemeIntent(id))
                                    }
                                }
                                Level.ZL -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "提醒族长"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(id, this@apply.state))
                                    }
                                }
                                Level.CY -> {
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).text = "提醒族长"
                                    requireView().findViewById<TextView>(R.id.tv_tip_commit).clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(id, this@apply.state))
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // State 0 hides the banner; its text and click handlers stay as they were.
                        0 -> {
                            cons_family_tip.visibility = View.GONE
                        }
                    }
                }
            }
            // Shows the upgrade tip dialog with upgradeInfo.capital, and its confirm callback
            // sends a DonateIntent. Nothing is shown when the activity, its fragment manager or
            // upgradeInfo is missing.
            EffectState.FamilyUpgradeInfo -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.apply {
                    val manager = supportFragmentManager?:null
                    if (manager != null) {
                        state.data.upgradeInfo?.apply {
                            GSFamilyUpgradeTipDialog.newInstance(capital) {
                                intentPublisher.onNext(GSFamilyIntent.DonateIntent(id))
                            }.show(manager, "GSFamilyUpgradeTipDialog")
                        }
                    }
                }
            }
            // Upgrade finished: closes the tip dialog by its tag and refreshes only the banner
            // through RemindIntent; no FirstPageIntent is sent here.
            EffectState.FamilyUpgrade -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.apply {
                    val manager = supportFragmentManager?:null
                    if (manager != null) {
                        val fragment = manager.findFragmentByTag("GSFamilyUpgradeTipDialog") as? DialogFragment
                        fragment?.dismiss()
                    }
                }
                ToastUtil.show("升级成功")
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            // Shows a fixed toast and reloads the banner; the loading dialog is not dismissed in
            // this branch.
            EffectState.RemindOwner -> {
               ToastUtil.show("提醒成功")
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            // Same flow as Fighting, but for the donate dialog: close the dialogs, then 50002
            // opens recharge, another non-zero code toasts the message, and 0 toasts and reloads
            // the pair.
            EffectState.Donate -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.apply {
                    val manager = supportFragmentManager?:null
                    if (manager != null) {
                        val fragment = manager.findFragmentByTag("GSFamilyDonateDialog") as? DialogFragment
                        fragment?.dismiss()
                    }
                }
                if (state.data.code == 50002) {
                    activity?.apply {
                        jumpService.openRecharge(this)
                    }
                } else if (state.data.code != 0) {
                    ToastUtil.show(state.data.message)
                } else {
                    ToastUtil.show("捐献成功")
                    intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id) )
                    intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
                }
            }
            // MemberChange, LevelChange and FamilyInfoChange each only resend the reload pair.
            EffectState.MemberChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id) )
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            EffectState.LevelChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            EffectState.FamilyInfoChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            else -> {
                smart?.apply {
                    this@GSFamilyInfoZTFragment.smart?.finishRefresh(true)
                }
                // Inside this block a bare id, name, avatar, capital, levelInfo or desc resolves
                // to familyInfo's fields, so id here means familyInfo.id and not the fragment's
                // id. The ID label, the dialogs, the blind box check and the chat compare all use
                // it.
                state.data.familyInfo?.apply {
                    data_m_item.visibility = View.VISIBLE
                    (activity as? GSFamilyManagerActivity)?.setSGTitle(name)
                    (activity as? GSFamilyManagerActivity)?.applyState(state.data.manageState)
                    requireView().findViewById<SimpleDraweeView>(R.id.item_zt_icon).setImageURI(avatar)
                    requireView().findViewById<TextView>(R.id.tv_zt_name).text = name
                    requireView().findViewById<TextView>(R.id.tv_zt_family_id).text = "家族ID：${id}"
                    // The rank is shown as a number only for 1 to 999, at 20dp. Anything else
                    // shows "999+" at 14dp, for example 1000, 0 or -1. The size is set inside the
                    // if expression, before the text is assigned.
                    requireView().findViewById<TextView>(R.id.tv_family_zt_weekly_count).text  = if (levelInfo.weekActiveRank <= 999 && levelInfo.weekActiveRank > 0) {
                        requireView().findViewById<TextView>(R.id.tv_family_zt_weekly_count).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 20.0f).toFloat())
                        "${levelInfo.weekActiveRank}"
                    } else{
                        requireView().findViewById<TextView>(R.id.tv_family_zt_weekly_count).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 14.0f).toFloat())
                        "999+"
                    }

                    // The typeface is loaded from the app assets on every render and applied to
                    // the rank text.
                    val mTypeface: Typeface = Typeface.createFromAsset(context?.assets, "fonts/ArchivoBlack-Regular.ttf")
                    requireView().findViewById<TextView>(R.id.tv_family_zt_weekly_count).setTypeface(mTypeface)

                    // Levels 1 to 6 map to their icons; any other level leaves the previous image
                    // in place.
                    when (levelInfo.level) {
                        1 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_1
                        )
                        2 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_2
                        )
                        3 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_3
                        )
                        4 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_4
                        )
                        5 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_5
                        )
                        6 -> requireView().findViewById<ImageView>(R.id.iv_zt_level).setImageResource(
                            R.drawable.family_icon_level_6
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tv_family_zt_active_progress_current).text = "${levelInfo.active}"
                    // A maxActive of -1 clears the max label and draws a full bar (max 1, progress
                    // 1). Otherwise the bar is active out of maxActive: for example, active 350
                    // and maxActive 500 gives "350", "/500" and a bar 70% full.
                    if (levelInfo.maxActive == -1) {
                        requireView().findViewById<TextView>(R.id.tv_family_zt_active_progress_max).text =  ""
                        requireView().findViewById<ProgressBar>(R.id.family_zt_progress_bar).max = 1
                        requireView().findViewById<ProgressBar>(R.id.family_zt_progress_bar).progress = 1
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_family_zt_active_progress_max).text =  "/${levelInfo.maxActive}"
                        requireView().findViewById<ProgressBar>(R.id.family_zt_progress_bar).max = levelInfo.maxActive
                        requireView().findViewById<ProgressBar>(R.id.family_zt_progress_bar).progress = levelInfo.active
                    }
                    requireView().findViewById<TextView>(R.id.tv_family_zt_weekly_active_count).text = "${levelInfo.weekActive}"
                    requireView().findViewById<TextView>(R.id.iv_family_zt_money).text  = "${capital}"
                    // A null or blank desc falls back to a placeholder text.
                    requireView().findViewById<TextView>(R.id.tv_zt_sign).text = if (desc.isNullOrBlank()) "该家族还没有填写简介" else desc
                    // Tapping the avatar opens the photo viewer on the same avatar URL.
                    requireView().findViewById<SimpleDraweeView>(R.id.item_zt_icon).clicks().subscribe {
                        activity?.apply {
                            jumpService.openPhotoView(this, avatar)
                        }
                    }
                    // Opens the same fighting dialog, under the same tag, as the REFUEL_BAG path
                    // in Scheme, so Fighting can close it either way.
                    requireView().findViewById<ImageView>(R.id.tv_family_zt_active_go).clicks().subscribe {
                        activity?.apply {
                            val manager = supportFragmentManager?:null
                            if (manager != null) {
                                GSFamilyFightingDialog(id, levelInfo.active, {intentPublisher.onNext(it)}).showAllowingStateLoss(manager, "GSFamilyFightingDialog")
                            }
                        }
                    }
                    // Opens the donate dialog with the current capital, tagged so that the Donate
                    // branch can close it.
                    requireView().findViewById<ImageView>(R.id.tv_family_zt_money_go).clicks().subscribe {
                        activity?.apply {
                            val manager = supportFragmentManager?:null
                            if (manager != null) {
                                GSFamilyDonateDialog(id, capital, {intentPublisher.onNext(it)}).showAllowingStateLoss(manager, "GSFamilyDonateDialog")
                            }
                        }
                    }
                    // Both weekly controls open web pages: the background opens weeklyUrl with
                    // type 2, and the info icon opens weeklyInfoUrl.
                    requireView().findViewById<ImageView>(R.id.iv_family_zt_weekly_bg).clicks().subscribe {
                        activity?.apply {
                            jumpService.openWebPageWithType(this, SGConfig.H5.weeklyUrl, 2)
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.iv_weekly_info).clicks().subscribe {
                        activity?.apply {
                            jumpService.openWebPage(this, SGConfig.H5.weeklyInfoUrl)
                        }
                    }
                    // The blind box opens only when the current user's profile family_id equals
                    // this family's id. If the user model or profile is missing, joinedFamilyId
                    // stays 0 and the toast is shown, unless the family id is also 0.
                    requireView().findViewById<ImageView>(R.id.iv_blind_box).clicks().subscribe {
                        val userModel = GSUserManager.getInstance()?.userModel as? GSUserInfo
                        val profile = userModel?.profile as? GSProfile
                        var joinedFamilyId = 0L
                        profile?.apply {
                            joinedFamilyId = family_id
                        }
                        if (id != joinedFamilyId) {
                            ToastUtil.show("您尚未加入该家族，无法抽取")
                        }else {
                            activity?.apply {
                                // The family id is appended to blindBoxUrl through UrlHelper
                                // before the page opens with type 2.
                                jumpService.openWebPageWithType(this,
                                    UrlHelper.appendFamilyId(SGConfig.H5.blindBoxUrl, id) , 2
                                )
                            }
                        }
                    }

                    // When imID equals the family id, the host activity is finished. Otherwise a
                    // chat is opened with ChatComeParams built from the family id, 2, name and
                    // avatar.
                    requireView().findViewById<ImageView>(R.id.iv_family_zt_group_chat).clicks().subscribe {
                       if(imID==id){
                           activity?.finish()
                       }else{
                           val chatComeParams = ChatComeParams(id, 2, name, avatar)
                           activity?.apply {
                               jumpService.openChat(this, chatComeParams)
                           }
                       }
                    }
                }
            }
        }
    }
}
