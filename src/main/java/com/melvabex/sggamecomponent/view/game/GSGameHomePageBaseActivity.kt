/*
 * Runs the shared game home page. Subclasses supply the game type and two GameBaseHomePageView
 * instances, which initView places into the header and content containers. On start, the page
 * emits the detail, list and close intents for gameType(). render then passes the loaded home
 * page's record to the header and its mode status to the content, and fills the family and friend
 * pagers. It also broadcasts a just-applied family id over EventBus. After a buddy request sent
 * through addBuddy, it opens a chat with the remembered target.
 */
package com.melvabex.sggamecomponent.view.game

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gsbasecomponent.eventbus.bean.ValueBean
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.dialog.IGSHomeIMAddBuddyDialog
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.view.game.GSGameHomePageBaseViewState.EffectState
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.adapter.pager.RecomFamilyPagerAdapter
import com.melvabex.sggamecomponent.view.adapter.pager.RecomFriendsPagerAdapter
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent

/**
 * 游戏主页：头部（个人主页、创建房间、玩法说明、胜率）、各模式入口、推荐的家族与玩家（加好友后去聊天）。
 * 子类给出游戏类型与头部、入口两个视图；状态为 [GSGameHomePageBaseViewState]。
 */
abstract class GSGameHomePageBaseActivity<VM : MviBaseViewModel<S>, I : MviIntent, S : MviViewState> : MviBaseActivity<VM, I, S>(),
    IGSHomeIMAddBuddyDialog {

    /**
     * Resolved lazily from Koin on first use, which happens in render for GoIM.
     */
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
    /** 正在加为好友的玩家，加好后与其聊天 */
    private var buddy: ChatComeParams? = null

    private lateinit var headerView: GameBaseHomePageView
    private lateinit var contentView: GameBaseHomePageView

    abstract fun gameType(): Int

    abstract fun gameContentView(): GameBaseHomePageView

    abstract fun gameHeaderView(): GameBaseHomePageView

    fun getMaskView(): View = findViewById(R.id.mask_view)

    override fun layout(): Int = R.layout.game_activity_home_page

    /**
     * render dereferences these lateinit views, so initView must run before any CONTENTSUCCESS
     * state arrives.
     */
    override fun initView() {
        headerView = gameHeaderView()
        contentView = gameContentView()
        findViewById<ViewGroup>(R.id.header_container).addView(headerView)
        findViewById<ViewGroup>(R.id.content_container).addView(contentView)
    }

    override fun bindData() {
    }

    /**
     * Emitted once, in order: the detail request, the recommended list, then CloseIntent.
     */
    override fun intents(): Observable<MviIntent> = Observable.just(
        GSGameIntent.GameDetailIntent(gameType()), GSGameIntent.GameListIntent(gameType()), GSGameIntent.CloseIntent
    )

    /**
     * A null params sends targetId 0 and clears any earlier buddy.
     */
    override fun addBuddy(content: String, params: ChatComeParams?) {
        buddy = params
        intentPublisher.onNext(GSGameIntent.ApplyFamilyIntent(params?.targetId ?: 0L, content))
    }

    override fun render(state: S) {
        // Any state other than GSGameHomePageBaseViewState fails this cast.
        val page = state as GSGameHomePageBaseViewState
        when (page.effectState) {
            // With no gameHomePage, this state draws nothing.
            EffectState.CONTENTSUCCESS -> page.data.gameHomePage?.let { home ->
                headerView.setRecordData(object : GameConfigProvider {
                    override fun getGameConfig() = home.gameRecord
                })
                contentView.setGameModeData(object : GameInfoProvider {
                    override fun getGameInfo() = home.gameStatus
                })
            }
            EffectState.LISTSUCCESS -> {
                // Null lists are passed straight to the pager adapters.
                findViewById<ViewPager>(R.id.family_pager).adapter = RecomFamilyPagerAdapter(page.data.gameList?.list, page.data.gameList?.apply_info)
                findViewById<ViewPager>(R.id.friends_pager).adapter = RecomFriendsPagerAdapter(page.data.gameList?.user_list)
            }
            // 刚申请的家族：各推荐条目换成已申请
            EffectState.APPLYFAMILY -> EventBus.getDefault().post(ValueBean(page.data.familyId))
            // Without an earlier addBuddy, or after one with null params, no chat opens.
            EffectState.GoIM -> buddy?.let { jumpService.openChat(this, it) }
            EffectState.ShowLoadingError -> ToastUtil.show(page.data.message)
            else -> {
            }
        }
    }
}
