package com.melvabex.sggamecomponent.view.game

import android.view.View
import android.view.ViewGroup
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gsbasecomponent.eventbus.bean.ValueBean
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.view.game.GSGameHomePageBaseViewState.EffectState
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.viewPagerChild.RecomFamilyView
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * 游戏主页：头部（个人主页、创建房间、玩法说明、胜率）、各模式入口与推荐的家族。
 * 子类给出游戏类型与头部、入口两个视图；状态为 [GSGameHomePageBaseViewState]。
 */
abstract class GSGameHomePageBaseActivity<VM : MviBaseViewModel<S>, I : MviIntent, S : MviViewState> : MviBaseActivity<VM, I, S>() {

    private lateinit var headerView: GameBaseHomePageView
    private lateinit var contentView: GameBaseHomePageView

    abstract fun gameType(): Int

    abstract fun gameContentView(): GameBaseHomePageView

    abstract fun gameHeaderView(): GameBaseHomePageView

    fun getMaskView(): View = findViewById(R.id.mask_view)

    override fun layout(): Int = R.layout.game_activity_home_page

    override fun initView() {
        headerView = gameHeaderView()
        contentView = gameContentView()
        findViewById<ViewGroup>(R.id.header_container).addView(headerView)
        findViewById<ViewGroup>(R.id.content_container).addView(contentView)
    }

    override fun bindData() {
    }

    override fun intents(): Observable<MviIntent> = Observable.just(
        GSGameIntent.GameDetailIntent(gameType()), GSGameIntent.GameListIntent(gameType()), GSGameIntent.CloseIntent
    )

    override fun render(state: S) {
        val page = state as GSGameHomePageBaseViewState
        when (page.effectState) {
            EffectState.CONTENTSUCCESS -> page.data.gameHomePage?.let { home ->
                headerView.setRecordData(object : GameConfigProvider {
                    override fun getGameConfig() = home.gameRecord
                })
                contentView.setGameModeData(object : GameInfoProvider {
                    override fun getGameInfo() = home.gameStatus
                })
            }
            EffectState.LISTSUCCESS -> findViewById<ViewGroup>(R.id.family_list).apply {
                removeAllViews()
                page.data.gameList?.list?.forEach { family ->
                    addView(RecomFamilyView(context).also { it.setData(family, page.data.gameList.apply_info) })
                }
            }
            // 刚申请的家族：各推荐条目换成已申请
            EffectState.APPLYFAMILY -> EventBus.getDefault().post(ValueBean(page.data.familyId))
            EffectState.ShowLoadingError -> ToastUtil.show(page.data.message)
            else -> {
            }
        }
    }
}
