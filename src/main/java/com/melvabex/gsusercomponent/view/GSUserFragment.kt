/*
 * Shows the signed-in user's profile page: a pull-to-refresh container, a header background that
 * reacts to pulling, and tappable rows that open other screens. Data moves in MVI style. intents()
 * emits the startup intents, pull-to-refresh and onResume push Load through intentPublisher, and
 * render() writes each GSUserViewState it receives into the views. Click handlers read the latest
 * viewState instead of keeping their own copy of the user. The header-move handler depends on
 * screenWidth, which bindData fills in.
 */
package com.melvabex.gsusercomponent.view

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.repository.mvi.EmptyIntent
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.NumberFormatter
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.dialog.GSWLTipDialog
import com.melvabex.gsusercomponent.view.edit.GSUserEditActivity
import com.melvabex.gsusercomponent.view.setting.GSSettingActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.user_fragment.*
import org.koin.android.ext.android.inject

/**
 * @Description: 用户首页
 */
class GSUserFragment : MviBaseFragment<GSUserViewModel, GSUserIntent, GSUserViewState>() {

    companion object {
        const val TAG = "GSUserFragment"
    }

    /**
     * Display width in pixels. It stays 0 until bindData runs, and it is the base width the header
     * background grows from while pulled.
     */
    private var screenWidth = 0
    private val jumpService: RouteService by inject()

    override fun layout(): Int {
        return R.layout.user_fragment
    }

    /**
     * Both sources are synchronous, so the view model receives EmptyIntent first and then
     * RechargeEntranceSwithIntent, as two separate events.
     */
    override fun intents(): Observable<MviIntent>? {
        val initIntent = Observable.just(EmptyIntent)
        val loadIntent = Observable.just(GSUserIntent.RechargeEntranceSwithIntent)
        return Observable.merge(initIntent, loadIntent)
    }


    override fun bindData() {
        // 获取屏幕宽度
        val dm = DisplayMetrics()
        // The metrics come from the application-wide window manager, not from this fragment's
        // activity.
        val windowManager: WindowManager = AppContextHolder.getWindowManager()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels

    }

    override fun initView() {
        // Until a user has been rendered into viewState, this handler and the other user-based
        // handlers do nothing.
        portraitView.clicks().subscribe {
            viewState.userState.user?.let {
                jumpService.openUserHomepageById(it.id)
            }
        }

        cons_sh.addClickScale()
        cons_sh.clicks().subscribe {
            viewState.userState.user?.let {
                // Opens the guard web page that SGConfig.H5 builds from its base URL and this
                // user's id; the handler needs both a user and an attached context.
                context?.let { ctx ->
                    jumpService.openWebPageWithType(
                        ctx,
                        SGConfig.H5.buildUrl(SGConfig.H5.baseUrl, it.id), 1
                    )
                }
            }
        }


        iv_setting.clicks().subscribe {
            startActivity(Intent(context, GSSettingActivity::class.java))
        }

        view_charm_level_bg.clicks().subscribe {
            context?.let {
                jumpService.openWebPage(it, SGConfig.H5.charmUrl)
            }
        }

        // The level tip dialog is owned by childFragmentManager; nothing happens when the user or
        // their userLevel is null.
        view_user_level_bg.clicks().subscribe {
            viewState.userState.user?.let { user ->
                user.userLevel?.let {
                    val tipDialog = GSWLTipDialog.newInstance(it.tip)
                    tipDialog.show(childFragmentManager, "GSWLTipDialog")
                }
            }
        }
        portraitEdit.clicks().subscribe {
            startActivity(Intent(context, GSUserEditActivity::class.java))
        }
        view_zj_bg.clicks().subscribe {
            // With no user loaded, the record page is opened with id 0.
            jumpService.openHomepageRecord(viewState.userState.user?.id ?: 0L)
        }
        view_qb_bg.clicks().subscribe {
            context?.let { ctx ->
                jumpService.openRecharge(ctx)
            }
        }
        // setHeaderMaxDragRate(1.6f) lets the header be dragged to at most 1.6 times its height.
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(true)
        smart.setHeaderMaxDragRate(1.6f)
        smart.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull that arrives while the layout is in the Loading state is ignored, so no
                // second Load is sent; otherwise Load goes to the view model, and render() later
                // closes the refresh.
                val state = smart?.getState()
                if (state == RefreshState.Loading) {
                    return
                }
                intentPublisher.onNext(GSUserIntent.Load)
            }

        })



        // Resting scale of the background image.
        val sr = 1f
        // 下拉时放大并下移顶部背景图
        smart.setOnMultiListener(object : com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            override fun onHeaderMoving(
                header: RefreshHeader?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                super.onHeaderMoving(
                    header,
                    isDragging,
                    percent,
                    offset,
                    headerHeight,
                    maxDragHeight
                )
                if (null != parallax) {
                    // Scale rises one-to-one with the pull percent and is capped at 1.4. A percent
                    // of 0.25 gives 1.25; a percent of 0.6 gives 1.6, which is clamped to 1.4. At
                    // 0 or below the image returns to scale 1.
                    if (percent > 0) {
                        val scale = sr + percent
                        val ts = if (scale > 1.4f) 1.4f else scale

                        parallax.scaleX = ts
                        parallax.scaleY = ts
                    } else {
                        parallax.scaleX = sr
                        parallax.scaleY = sr
                    }

                    parallax.translationY = offset.toFloat()
                    // The width changes only while offset is 100 px or less, so past that point it
                    // keeps the width from its last update. For an offset of 60, the width becomes
                    // screenWidth + 60 and the left margin -30. The extra width is split evenly on
                    // both sides, which keeps the image centred, while the top margin stays at
                    // -100dp.
                    if (offset <= 100) {
                        val layoutParams = parallax.layoutParams
                        val layoutParamsWidth = screenWidth + offset
                        layoutParams.width = layoutParamsWidth
                        val p = layoutParams as ViewGroup.MarginLayoutParams
                        p.setMargins(-(layoutParamsWidth - screenWidth) / 2,
                                -DensityUtil.dpToPx(
                                    parallax.context,
                                    100f
                                ), 0, 0)
                        parallax.requestLayout()
                    }
                }
                // The sign-in content slides down by the same offset as the background.
                content_sign?.translationY = offset.toFloat()
            }
        })
    }


    override fun render(state: GSUserViewState) {
        // Loading closes the refresh header after a 300 ms delay. LoadingError closes it as
        // failed. Every other effect state closes it as successful and redraws the profile.
        when (state.effectState) {
            GSUserViewState.EffectState.Loading -> {
                smart?.finishRefresh(300)
            }
            GSUserViewState.EffectState.LoadingError -> {
                smart?.finishRefresh(false)
            }
            GSUserViewState.EffectState.ShowCoin -> {
                // The wallet group is hidden unless showCoin is exactly true, so null also hides
                // it; nothing here makes it visible again.
                if (state.userState.showCoin != true) {
                    group_qb.setVisibility(View.GONE)
                }
            }
            else -> {
                smart?.finishRefresh(true)
                state.userState?.let {
                    it.user?.run {
                        portraitView.loadPortrait(url)
                        user_tv_name.setText(name)
                        user_tv_id.setText("ID:" + id)
                        // Only genders 1 and 2 set an icon; any other value leaves iv_gender
                        // showing whatever image it already had.
                        when (gender) {
                            1 -> iv_gender.setImageResource(R.drawable.common_icon_nan)
                            2 -> iv_gender.setImageResource(R.drawable.common_icon_nv)
                        }

                        // A level above 0 loads the image URL from the server; 0 or below falls
                        // back to the bundled default drawable. The charm block below follows the
                        // same rule.
                        group_user_level .setVisibility(
                            if (userLevel == null) View.GONE else View.VISIBLE
                        )
                        userLevel?.let {
                            if (it.userLevel > 0) {
                                iv_user_level_url.setImageURI(it.userLevelUrl)
                            } else {
                                iv_user_level_url.setActualImageResource(
                                    R.drawable.common_icon_default_level
                                )
                            }
                            tv_user_value.setText("" + it.userValue)
                        }

                        group_charm_level.setVisibility(
                            if (charmLevel == null) View.GONE else View.VISIBLE
                        )
                        charmLevel?.let {
                            if (it.charmLevel > 0) {
                                iv_charm_level_url.setImageURI(it.charmLevelUrl)
                            } else {
                                iv_charm_level_url.setActualImageResource(
                                    R.drawable.common_icon_default_charm
                                )
                            }
                            tv_charm_value.setText("" + it.charmValue)
                        }

                        val url = headerUrl
                        // A non-empty headerUrl fills the avatar row. Null or empty clears the
                        // avatars and shows the empty-guard message.
                        if (url!=null && url.isNotEmpty()) {
                            tv_sh_subTitle.setText("点击查看全部守护")
                            avatar.setAvatars(url, 3, 0)
                        } else {
                            avatar.removeAllViews()
                            tv_sh_subTitle.setText("暂时还没有人守护宝宝哦~")
                        }
                        // The coin count is formatted by NumberFormatter and followed by the coin
                        // label.
                        tv_money.setText(NumberFormatter.formatCount(money) + " " + "金币")

                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sending Load on every resume reloads the profile after returning from the settings or
        // edit screens started above.
        intentPublisher.onNext(GSUserIntent.Load)
    }

}
