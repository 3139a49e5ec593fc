/*
 * Activity reached through the "/family/manager" route that shows one family's page, identified by
 * the id and imId that ARouter injects from the route extras. At startup it sends four load
 * intents into the MVI pipeline, and render() handles each GSFamilyViewState the view model
 * returns according to its effectState. The Initial state builds the tabs and the ViewPager2
 * adapter from the tab group. When the group's state is 1, it also sets up tab styling, the
 * more/exit dialog and the rank link. Later states update red-dot counts, handle join and quit
 * results, or switch to the first page. pagerAdapter and outDialog are lateinit and are assigned
 * only while rendering Initial, so code that touches them depends on that state having been
 * rendered first.
 */
package com.melvabex.gs.family.view.manage

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.FamilyFragmentAdapter
import com.melvabex.gs.family.view.dialog.GSFamilyOutDialog
import com.melvabex.gs.family.view.manage.tab.GSApplicationFragment
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoKTFragment
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoZTFragment
import com.melvabex.gs.family.view.manage.tab.GSFamilyTaskFragment
import com.melvabex.gs.family.view.manage.tab.GSSettingFragment
import com.melvabex.gs.family.view.manage.tab.GSUserManagerFragment
import com.melvabex.gs.repository.data.family.Family
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.eventbus.bean.ValueBean
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog
import com.melvabex.gscommoncomponent.dialog.DialogHelper
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.SGImService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gs.family.GSFamilyIntent
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.base.utils.AppContextHolder

import io.reactivex.Observable

import java.util.ArrayList

import kotlinx.android.synthetic.main.family_activity_manager.*

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * 家族首页
 */
@Route(path = "/family/manager")
class GSFamilyManagerActivity : MviBaseActivity<GSFamilyManagerViewModel, GSFamilyIntent, GSFamilyViewState>() {
    companion object {
        private const val APPLY_KEY ="socialgame.family_apply"
    }

    /**
     * Created on first use. ShowLoading shows it as a non-cancelable dialog, and the other effect
     * states close it through DialogDismisser.
     */
    private val dialog: LoadingDialog by lazy { LoadingDialog(this) }//弹框

    /**
     * Looked up through ARouter when the activity is constructed; the Out branch calls it with a
     * safe call, so a null service is skipped.
     */
    private val imService = ARouter.getInstance().navigation(SGImService::class.java)

    /**
     * Assigned only when the Initial state produces at least one fragment. onRestart checks
     * isInitialized before reading it.
     */
    private lateinit var pagerAdapter: FamilyFragmentAdapter

    /**
     * Filled from the "family_id" route extra by ARouter.inject in bindData and stays 0 if none
     * was passed. It is sent with every load, join and quit intent and passed to every tab
     * fragment.
     */
    @Autowired(name = "family_id")
    @JvmField
    var id: Long = 0

    /**
     * Filled from the "im_id" route extra. It is used only when creating the FAMILY_ZT fragment.
     */
    @Autowired(name = "im_id")
    @JvmField
    var imId: Long = 0

    override fun layout(): Int = R.layout.family_activity_manager

    override fun bindData() {
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
    }

    /**
     * Each Observable.just emits one intent and completes, so every subscription asks the view
     * model once to load the family for id, the task count, the apply count and the scheme.
     */
    override fun intents(): Observable<MviIntent>? {
        return Observable.merge(
                Observable.just(GSFamilyIntent.LoadFamily(id)),
                Observable.just(GSFamilyIntent.LoadTaskCount),
                Observable.just(GSFamilyIntent.LoadApplyCount),
                Observable.just(GSFamilyIntent.LoadScheme)
        )
    }

    /**
     * Public entry point that adds a centered title to the title bar.
     */
    fun setSGTitle(value: String) {
        commonTitleBar.addCenterTitle(value)
    }

    private val service: RouteService by inject()

    /**
     *是否已申请
     */
    fun applyState( isState: Boolean) {
        // Sets the join button's label, text color and icon for the applied and not-applied cases.
        if(isState){
            tv_apply.text = "已申请"
            tv_apply.setTextColor(Color.parseColor("#ffb9b8b6"))
            iv_apply.setImageResource(R.drawable.common_icon_btn_un)
        }else{
            tv_apply.text = "申请加入"
            tv_apply.setTextColor(Color.parseColor("#FFFFFF"))
            iv_apply.setImageResource(R.drawable.common_icon_btn)
        }
        // When identity is above 0 the user already has a family (the Out branch resets it to 0).
        // In that case this block overrides the styling above. Viewing your own family hides the
        // join controls. Viewing another family shows them labelled as a way into your own family,
        // and a click opens the profile's family_id page and closes this one.
        if(GSUserManager.getInstance().userModel.profile.identity>0){
            if(id==GSUserManager.getInstance().userModel.profile.family_id){
                tv_apply.visibility = View.GONE
                view_apply_bg.visibility = View.GONE
            } else{
                tv_apply.visibility = View.VISIBLE
                view_apply_bg.visibility = View.VISIBLE
            }
            tv_apply.setTextColor(Color.parseColor("#FFFFFF"))
            iv_apply.setImageResource(R.drawable.common_icon_btn)
            RxViewBindings.clicks(tv_apply).subscribe {
                service.openFamilyManagerById(this, GSUserManager.getInstance().userModel.profile.family_id)
                finish()
            }
            RxViewBindings.clicks(iv_apply).subscribe {
                service.openFamilyManagerById(this,GSUserManager.getInstance().userModel.profile.family_id)
                finish()
            }
            tv_apply.text = "进入我的家族"
        }
    }
    @SuppressLint("WrongConstant")
    override fun render(state: GSFamilyViewState) {
        // Each effect state is handled on its own. Any state not listed only closes the loading
        // dialog.
        when (state.effectState) {
            GSFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSFamilyViewState.EffectState.ShowLoadingError -> {
                // Closes the loading dialog and shows the error message carried in the state data.
                DialogDismisser.dismissDialog(this, dialog)
                ToastUtil.show(state.data.errorMessage)
            }
            GSFamilyViewState.EffectState.Initial -> {
                // Adds one plain tab and one fragment per title, in title order, so page i matches
                // titles[i]. If tabGroup is null, the whole block is skipped, but the join-button
                // bindings after it still run.
                state.data.tabGroup?.run {
                    val fragments = ArrayList<Fragment>()
                    for (tab in this.titles) {
                        tabLayout.addTab(tabLayout.newTab().apply { text = tab.title })
                        fragments.add(switchFragment(tab.family))
                    }
                    // With no titles, return@run leaves only this run block, so no adapter is set
                    // and pagerAdapter stays uninitialized.
                    if (fragments.size < 1) {
                        return@run
                    }
                        pagerAdapter = FamilyFragmentAdapter(fragments, supportFragmentManager, lifecycle)
                        view_pager.adapter = pagerAdapter
                    // State 0 hides the tabs and shows group_k, and state 1 sets up the full
                    // tabbed layout under group_z. Any other value gets the adapter but changes no
                    // visibility.
                    when (this.state) {
                        0 -> {
                            tabLayout.visibility = View.GONE
                            commonTitleBar.addCenterTitle("")
                            group_k.visibility = View.VISIBLE
                            group_z.visibility = View.GONE
                        }
                        1 -> {
                            tabLayout.setSelectedTabIndicator(R.drawable.family_tab_indicator)
                            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                                // Bolds and darkens the selected tab's label and calls
                                // ActivityJumper.jump on every selection. Selecting the last tab
                                // also asks the view model for the apply list; for example, with 5
                                // titles that is index 4.
                                override fun onTabSelected(p0: TabLayout.Tab?) {
                                    p0?.customView?.findViewById<TextView>(R.id.tv_tab)?.apply {
                                        typeface = Typeface.DEFAULT_BOLD
                                        setTextColor(Color.parseColor("#0F0F0F"))
                                    }
                                    ActivityJumper.jump(this@GSFamilyManagerActivity)
                                    if (tabLayout.selectedTabPosition == this@run.titles.size - 1){
                                        intentPublisher.onNext(GSFamilyIntent.OpenApplyList)
                                    }
                                }

                                // Puts the label back to the normal grey, non-bold style.
                                override fun onTabUnselected(p0: TabLayout.Tab?) {
                                    p0?.customView?.findViewById<TextView>(R.id.tv_tab)?.apply {
                                        setTextColor(Color.parseColor("#ff565656"))
                                        typeface = Typeface.DEFAULT
                                    }
                                }

                                override fun onTabReselected(p0: TabLayout.Tab?) {

                                }

                            })
                            // On ViewPager2 this keeps up to four pages on each side of the
                            // current one alive instead of recreating them.
                            view_pager.offscreenPageLimit = 4
                            // attach() fills the TabLayout from the adapter, replacing the plain
                            // tabs added in the loop above. Each tab gets an inflated
                            // family_view_tab view whose tv_tab and redDotView are what the
                            // listener and the count methods look up.
                            TabLayoutMediator(tabLayout, view_pager) { tab, position ->
                                val view = layoutInflater.inflate(R.layout.family_view_tab, null)
                                val textView = view.findViewById<TextView>(R.id.tv_tab)
                                textView.text = this.titles[position].title
                                tab.customView = view
                            }.attach()
                            group_z.visibility = View.VISIBLE
                            //设置tab字体多样
                            tabLayout.getTabAt(0)?.customView?.run {
                                val textView = this.findViewById<TextView>(R.id.tv_tab)
                                textView?.setTypeface(null, Typeface.BOLD)
                                textView?.setTextColor(Color.parseColor("#0F0F0F"))
                            }
                            // The member level decides the tab mode and whether the more button
                            // shows. ZZ and FZZ switch to MODE_AUTO, ZL and CY only show the
                            // controls, and any other level leaves the layout defaults.
                            when (this.identity) {
                                Level.ZZ -> {
                                    tabLayout.layoutParams
                                    tabLayout.visibility = View.VISIBLE
                                    iv_more.visibility = View.VISIBLE
                                    tabLayout.tabMode = TabLayout.MODE_AUTO
                                }
                                Level.ZL -> {
                                    tabLayout.layoutParams
                                    tabLayout.visibility = View.VISIBLE
                                    iv_more.visibility = View.VISIBLE
                                }
                                Level.FZZ -> {
                                    tabLayout.visibility = View.VISIBLE
                                    iv_more.visibility = View.VISIBLE
                                    tabLayout.tabMode = TabLayout.MODE_AUTO
                                }
                                Level.CY -> {
                                    tabLayout.visibility = View.VISIBLE
                                    iv_more.visibility = View.VISIBLE
                                }
                                else -> {
                                }
                            }
                            // The click lambda reads outDialog when it fires, so it uses the
                            // dialog assigned further down. An already-added dialog is dismissed
                            // first because showing the same fragment twice would throw.
                            if (iv_more.visibility == View.VISIBLE) {
                                RxViewBindings.clicks(this@GSFamilyManagerActivity.iv_more).subscribe {
                                    if (outDialog.isAdded) {
                                        outDialog.dismiss()
                                    }
                                    outDialog.show(supportFragmentManager, "GSFamilyOutDialog")
                                }
                            }
                            // Opens the family rank page with type 2 through the route service.
                            RxViewBindings.clicks(this@GSFamilyManagerActivity.iv_rank).subscribe {
                                service.openWebPageWithType(this@GSFamilyManagerActivity,
                                        SGConfig.H5.familyRankUrl
                                        , 2)
                            }
                            // Builds the more dialog. The link opens the family menu page, and
                            // cancel closes it. Confirm closes it and asks the user again, and
                            // only that second confirmation emits QuitFamily(id), which later
                            // comes back as the Out state.
                            outDialog = GSFamilyOutDialog()
                            outDialog.setCallback(object : GSFamilyOutDialog.Callback {
                                override fun onLinkClick() {
                                    service.openWebPage(this@GSFamilyManagerActivity,SGConfig.H5.familyMenuUrl)
                                }
                                override fun cancel() {
                                    outDialog.dismiss()
                                }
                                override fun confirm() {
                                    //退出
                                    outDialog.dismiss()
                                    DialogHelper.showConfirm(this@GSFamilyManagerActivity, "提示", "是否退出当前家族", AppContextHolder.getString(R.string.global_cancel), AppContextHolder.getString(R.string.confirm), object : ConfirmDialog.Callback {
                                        override fun onConfirm(d: ConfirmDialog?) {
                                            intentPublisher.onNext(GSFamilyIntent.QuitFamily(this@GSFamilyManagerActivity.id))
                                        }

                                        override fun onCancel(d: ConfirmDialog?) {

                                        }

                                    })
                                }
                            })
                        }
                    }
                }
                // Join clicks on the label and the icon both emit ApplyJoin(id). These are bound
                // every time Initial renders, whether or not a tab group exists.
                RxViewBindings.clicks(this@GSFamilyManagerActivity.tv_apply).subscribe {
                    intentPublisher.onNext(GSFamilyIntent.ApplyJoin(id))
                }
                RxViewBindings.clicks(this@GSFamilyManagerActivity.iv_apply).subscribe {
                    intentPublisher.onNext(GSFamilyIntent.ApplyJoin(id))
                }
            }
            GSFamilyViewState.EffectState.Apply -> {
                // After a successful join request, switches the button to the applied look and
                // posts ValueBean(id) on the default EventBus for other subscribers.
                DialogDismisser.dismissDialog(this, dialog)
                ToastUtil.show("申请成功")
                applyState(true)
                EventBus.getDefault().post(ValueBean(id))
            }
            GSFamilyViewState.EffectState.Out -> {
                // Clears identity and family_id on the cached profile so applyState no longer
                // treats the user as a member. It then removes the IM group conversation for id,
                // reopens this same family page and finishes, so the new page loads as a
                // non-member.
                DialogDismisser.dismissDialog(this, dialog)
                ToastUtil.show("您已经退出家族")
                GSUserManager.getInstance().userModel.profile.identity = 0
                GSUserManager.getInstance().userModel.profile.family_id = 0
                imService?.deleteGroupConversation(id)
                service.openFamilyManagerById(this, id)
                finish()
            }
            GSFamilyViewState.EffectState.ApplyCount -> {
                // Only the ZZ, ZL and FZZ levels get the pending-application red dot on the last
                // tab; other levels ignore the count.
                state.data.tabGroup?.run {
                    when (this.identity) {
                        Level.ZZ -> {
                            setCount(state.data.applyCount)
                        }
                        Level.ZL -> {
                            setCount(state.data.applyCount)
                        }
                        Level.FZZ -> {
                            setCount(state.data.applyCount)
                        }
                        else -> {
                        }
                    }
                }
            }
            GSFamilyViewState.EffectState.TaskCount -> {
                // The task count always goes to the tab at index 1, whatever the member level.
                state.data.tabGroup?.run {
                    setTaskCount(state.data.taskCount)
                }
            }
            GSFamilyViewState.EffectState.ClearApplyCount -> {
            }
            GSFamilyViewState.EffectState.Scheme -> {
                // The DONATE_GLOD and REFUEL_BAG task types both jump to the first page; other
                // types do nothing.
                state.data.taskExecution?.run {
                    when(this.type){
                        Task.DONATE_GLOD ->{
                            selectFamilyInfo()
                        }
                        Task.REFUEL_BAG ->{
                            selectFamilyInfo()
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> DialogDismisser.dismissDialog(this, dialog)
        }
    }

    //刷新最后一个子fragment
    private fun updateApplicationData() {
        (pagerAdapter.getFragment(pagerAdapter.itemCount - 1) as? GSApplicationFragment)?.updateData()
    }

    /**
     * Description:实例化Fragment
     */
    private fun switchFragment(family: Family): Fragment {
        // Creates the page for each tab kind, passing the family id. FAMILY_ZT also gets imId, and
        // an unknown kind gets an empty Fragment so the page count still matches the titles.
        return when (family) {
            Family.FAMILY_KT -> GSFamilyInfoKTFragment.newInstance(id)
            Family.FAMILY_ZT -> GSFamilyInfoZTFragment.newInstance(id, imId)
            Family.TASK -> {
                GSFamilyTaskFragment.newInstance(id)
            }
            Family.MEMBER -> GSUserManagerFragment.newInstance(id)
            Family.SETTING -> GSSettingFragment.newInstance(id)
            Family.APPLICATION -> GSApplicationFragment.newInstance(id)
            else -> Fragment()
        }
    }

    fun selectFamilyInfo() {
        // Jumps to page 0 without animation; called for the DONATE_GLOD and REFUEL_BAG schemes.
        view_pager.setCurrentItem(0, false)
    }

    fun selectMember() {
        // Jumps to the fixed index 2, which assumes the member page sits third in the title order.
        view_pager.setCurrentItem(2, false)
    }

    @Suppress("KDocUnresolvedReference")
    /**
     * Description:更新tablayout红点红点
     * [count] 显示的红点数目
     */
    private fun setCount(count: Int) {
        // Updates the red dot on the last tab for the current viewState. In state 1, a count below
        // 1 hides it, and a larger count shows it capped, so 7 shows "7" and 150 shows "99+". A
        // visible count also refreshes the last page when it is a GSApplicationFragment. State 0
        // hides the dot, and other states leave it alone.
        val tabt = tabLayout.getTabAt(tabLayout.tabCount - 1)
        val view: TextView? = tabt?.customView?.findViewById(R.id.redDotView)
        when (viewState.data.tabGroup?.state) {
            1 -> {
                view?.visibility = if (count < 1) {
                    View.GONE
                } else {
                    val redtxt = if (count > 99) {
                        "99+"
                    } else {
                        count.toString()
                    }
                    updateApplicationData()
                    view?.text = redtxt
                    View.VISIBLE
                }
            }
            0 -> {
                view?.visibility = View.GONE
            }
        }
    }

    fun isShowCount(): Boolean {
        // Returns true only when the last tab's red dot is visible. A missing tab, custom view or
        // dot view gives false.
        val tabt = tabLayout.getTabAt(tabLayout.tabCount - 1)
        val view: TextView? = tabt?.customView?.findViewById(R.id.redDotView)
        if (view?.visibility == View.VISIBLE) {
            return true
        }
        return false
    }

    private fun setTaskCount(count: Int) {
        // Applies the same count rules to the red dot on tab index 1, with no state check. A
        // visible count also refreshes the application page.
        val tabt = tabLayout.getTabAt(1)
        val view: TextView? = tabt?.customView?.findViewById(R.id.redDotView)
        view?.visibility = if (count < 1) {
            View.GONE
        } else {
            val redtxt = if (count > 99) {
                "99+"
            } else {
                count.toString()
            }
            updateApplicationData()
            view?.text = redtxt
            View.VISIBLE
        }
    }

    /**
     * Assigned only in the state 1 branch of Initial; it is read by the more-button click and the
     * dialog's own callbacks.
     */
    private lateinit var outDialog: GSFamilyOutDialog

    override fun onRestart() {
        super.onRestart()
        // Without an adapter there are no pages to refresh. Otherwise, on returning to this
        // activity, the pages at 0 and 1 are told to reload. as? yields null when the page there
        // is another type, such as a GSFamilyInfoKTFragment at 0, so that page is not pulled.
        if (!::pagerAdapter.isInitialized) {
            return
        }
        (pagerAdapter.getFragment(0) as? GSFamilyInfoZTFragment)?.pull()
        (pagerAdapter.getFragment(1) as? GSFamilyTaskFragment)?.pull()
    }
}
