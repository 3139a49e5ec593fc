/*
 * Shows the settings page for a one-to-one chat: the partner's name, avatar and gender icon, a
 * do-not-disturb switch, a blacklist toggle, a report entry and a link to the partner's homepage.
 * The launch helpers put the target id, conversation type and optional name into the intent, and
 * initView reads them back before it wires each view to the view model. The view model's LiveData
 * carries call results back to observers that update the switches. onResume asks again for the
 * blacklist state each time the page comes back. conversationType decides which rows are visible.
 */
package com.melvabex.imbizcomponent.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gsbasecomponent.activity.BaseMvvmActivity
import com.melvabex.gsbasecomponent.ui.startActivitySafely
import com.melvabex.gsbasecomponent.resource.ResourceObserver
import com.melvabex.gsbasecomponent.ui.ext.SelectorUtil
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gsbasecomponent.view.context.ViewContext
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog
import com.melvabex.gscommoncomponent.dialog.DialogHelper
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.ChatBlockUtils
import com.melvabex.imbizcomponent.viewmodel.SingleChatMoreViewModel
import kotlinx.android.synthetic.main.activity_single_chat_more_layout.*
import org.koin.android.ext.android.inject

class SingleChatMoreActivity : BaseMvvmActivity<SingleChatMoreViewModel>() {
    companion object {
        const val TARGET_ID = "targetId"
        private const val NAME_KEY = "name"
        fun launch(context: Context, targetId: Long, conversationType: Int) {
            val intent = Intent(context, SingleChatMoreActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            intent.putExtra("conversationType", conversationType)
            startActivitySafely(context, intent)
        }
        /**
         * The shorter launch overload sets no name extra, so getStringExtra returns null and
         * tvName shows no text.
         */
        fun launch(context: Context, targetId: Long, conversationType: Int, name: String) {
            val intent = Intent(context, SingleChatMoreActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            intent.putExtra("conversationType", conversationType)
            intent.putExtra(NAME_KEY, name)
            startActivitySafely(context, intent)
        }
    }
    /**
     * 会话对象id
     */
    var targetId = -1L
    /**
     * 会话对象名字
     */
    var name: String? = ""
    /**
     * 会话类型
     */
    var conversationType = -1
    private val userRepository by inject<GSUserRepository>()
    private val jumpService by inject<RouteService>()
    /**
     * Read once when the activity is constructed; it falls back to 0L when no user model exists,
     * and that value is still passed to the disturb calls.
     */
    val uid: Long = GSUserManager.getInstance()?.userModel?.uid ?: 0L
    override fun initData() {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_single_chat_more_layout
    }
    override fun getViewModelClass(): Class<SingleChatMoreViewModel> {
        return SingleChatMoreViewModel::class.java
    }
    @SuppressLint("CheckResult")
    override fun initView() {
        StatusBarUtils.setStatusBarTranslucent(window, true)
        targetId = intent.getLongExtra(TARGET_ID, -1L)
        name = intent.getStringExtra(NAME_KEY)
        conversationType = intent.getIntExtra("conversationType", -1)
        // A missing target id extra gives -1L, so the page closes before any request is made or
        // observer is registered.
        if (targetId.toInt() == -1) {
            finish()
            return
        }
        tvName.text = name
        userRepository.getHomePge(GSUserAction.GetUserHomeAction(targetId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // The end drawable of tvName is chosen by SelectorUtil.select between the two
                    // gender icons, based on whether gender equals 2.
                    tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            AppContextHolder.getContext().getDrawable(SelectorUtil.select(R.drawable.common_icon_nv, R.drawable.common_icon_nan) {
                                it.userInfo.gender == 2
                            }), null)
                    // An empty URL is passed when the user info or its url is null.
                    portrait.setAvatarUrl(it?.userInfo?.url ?: "")
                }, {
                    Logger.log(it.message)
                })
        // With type 1 the do-not-disturb group is hidden, and with any other type, including -1,
        // it is shown.
        disturb_group.visibility = getGroupVisibility()
        text_black_list_title.visibility = getBlackVisibility()
        black_list_action.visibility = getBlackVisibility()
        viewModel.selectDisturbState(uid, targetId, conversationType)
        // Only stores the latest blacklist value as the view's tag; the observer registered
        // further down on the same LiveData sets the selected state.
        viewModel.isInBlackList.observe(this, Observer {
            black_list_action?.tag = it
        })
        RxViewBindings.clicks(user_container)
                .subscribe {
                    // Opens the partner's homepage with the "from_im_internal" source and the
                    // conversation type widened to Long.
                    jumpService.openHomepageFrom(this,
                            "from_im_internal", targetId, conversationType.toLong(), 0L, 0)
                }
        user_container.visibility = getBlackVisibility()
        viewModel.isOpenDisturb.observe(this, Observer {
            // A null resource or null data leaves the switch unchecked.
            disturb_action.isChecked = it?.data ?: false
        })
        disturb_action?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.closeDisturb(uid, targetId,
                        "no_disturbing", conversationType)
            } else {
                viewModel.openDisturb(uid, targetId, "", conversationType)
            }
        }
        RxViewBindings.clicks(black_list_action).subscribe {
            // The selected state means the partner is already blacklisted. Removing them happens
            // at once, while adding them first needs confirmation in a dialog.
            if (black_list_action.isSelected) {
                viewModel.unPullInBlackList(targetId)//取消拉黑
            } else {
                DialogHelper.showConfirmDialog(this, "添加黑名单", AppContextHolder.getString(R.string.pull_black_list),
                        AppContextHolder.getString(R.string.global_cancel), AppContextHolder.getString(R.string.confirm),
                        object : ConfirmDialog.DialogCallbackAdapter() {
                            override fun onConfirm(d: ConfirmDialog?) {
                                //拉黑
                                viewModel.pullInBlackList(targetId)
                            }
                            override fun onCancel(d: ConfirmDialog?) {
                                black_list_action.isSelected = false
                            }
                        })
            }
        }
        StatusBarUtils.setStatusBarTranslucent(window, true)
        viewModel.isInBlackList.observe(this, object : ResourceObserver<Boolean>(ViewContext(this)) {
            override fun onSuccess(dataCheck: Boolean?) {
                super.onSuccess(dataCheck)
                // The !! throws if a success result carries null data.
                black_list_action.isSelected = dataCheck!!
            }
            override fun onError(msgCheck: String?) {
                super.onError(msgCheck)
                black_list_action.isSelected = false
            }
        })
        viewModel.blackListAction.observe(this, object : ResourceObserver<Pair<String, Boolean>>(ViewContext(this)) {
            override fun onSuccess(data: Pair<String, Boolean>?) {
                super.onSuccess(data)
                // The first element names the operation and the second its result. For example,
                // ("in", true) selects the toggle and ("out", true) deselects it, which then leads
                // to unblock.
                when (data?.first) {
                    "in" -> black_list_action.isSelected = data.second
                    "out" -> black_list_action.isSelected = !data.second
                }
                // Keeps the chat-level block in line with the toggle's final state, passing block
                // type 3 whenever it is selected.
                if (black_list_action.isSelected) {
                    ChatBlockUtils.blockWithType(targetId, 3)      //添加黑名单
                } else {
                    ChatBlockUtils.unblock(targetId)       //取消黑名单
                }
            }
        })
        viewModel.disturbAction.observe(this, object : ResourceObserver<Pair<String, Boolean>>(ViewContext(this)) {
            override fun onSuccess(data: Pair<String, Boolean>?) {
                super.onSuccess(data)
                when (data?.first) {
                    "no_disturbing" -> disturb_action.isSelected = data.second
                    "" -> disturb_action.isSelected = !data.second
                }
            }
        })
        RxViewBindings.clicks(text_report_title).subscribe {
            ImReportActivity.start(this, targetId, conversationType)
        }
        RxViewBindings.clicks(icon_back).subscribe { finish() }
    }
    override fun onDestroy() {
        super.onDestroy()
        // The safe call guards against a view model that was never created.
        viewModel?.dispose()
    }
    override fun onResume() {
        super.onResume()
        // Runs after initView and again on each return to the page, so a blacklist change made
        // elsewhere is picked up. The result reaches both isInBlackList observers.
        viewModel.checkinInBlackList(targetId)
    }
    /**
     * Type 1 gives VISIBLE, type 2 gives GONE, and any other value, including -1, stays VISIBLE.
     */
    private fun getSingleVisibility(): Int {
        var visibility = View.VISIBLE
        if (conversationType == 1) {
            visibility = View.VISIBLE
        } else if (conversationType == 2) {
            visibility = View.GONE
        }
        return visibility
    }
    /**
     * Used for the blacklist title, the blacklist toggle and the homepage row, so all three are
     * hidden together when the type is 2.
     */
    private fun getBlackVisibility(): Int {
        return getSingleVisibility()
    }
    private fun getGroupVisibility(): Int {
        // This is the inverse of getSingleVisibility only for type 1. For type 2, or any other
        // value, both helpers return VISIBLE.
        var visibility = View.VISIBLE
        if (conversationType == 1) {
            visibility = View.GONE
        }
        return visibility
    }
}
