/*
 * Shows four game entry icons (6, 7, 9 and 12) and turns each tap into a room join through the
 * SGGameService fetched from ARouter. Every tap runs through a chain of filters: neWorkTip, then
 * iCheck on the ban status, and for 9 and 12 also checkGameStatus. A tap that passes is reported
 * by its tracking consumer, then handed to joinGame. joinGame may defer the join to a preference
 * dialog callback. refreshGameMode switches the 9 and 12 icons between normal and off images from
 * the same status fields the click filters read.
 */
package com.melvabex.sggamecomponent.view.game.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.ui.ext.SelectorUtil
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment
import com.melvabex.sggamecomponent.view.game.GameInfoProvider
import kotlinx.android.synthetic.main.game_view_four_content_layout.view.*

/**
 * 游戏入口：6、7、9、12
 */
class GameFourContentView : GameBaseHomePageView {

    private val gameService = ARouter.getInstance().navigation(SGGameService::class.java)
    // Read once in the constructor; when it is null, switchGameMode sends uid 0 and an empty sid.
    var userSdk: GSUserInfo? = null

    constructor(context: Context, gameType: Int) : this(context, null, gameType)

    // The layout must be inflated first, because the synthetic iv_game_* accessors look the views
    // up in it and would be null before inflation.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, type: Int) : super(context, attrs, defStyleAttr, type) {
        View.inflate(context, R.layout.game_view_four_content_layout, this)
        iv_game_6.addClickScale()
        iv_game_7.addClickScale()
        iv_game_9.addClickScale()
        iv_game_12.addClickScale()
        setonClick()
        userSdk = GSUserManager.getInstance()?.userModel
    }

    constructor(context: Context, attrs: AttributeSet?, type: Int) : this(context, attrs, 0, type)

    private fun switchGameMode(type: Int) {
        // Any type other than 6, 7, 9 or 12 falls through and joins nothing.
        when (type) {
            6 -> gameService.join6Room(context, userSdk?.uid
                ?: 0, userSdk?.sid ?: "")
            7 -> gameService.join7Room(context, userSdk?.uid
                ?: 0, userSdk?.sid ?: "")
            9 -> gameService.join9Room(context, userSdk?.uid
                ?: 0, userSdk?.sid ?: "")
            12 -> gameService.join12Room(context, userSdk?.uid
                ?: 0, userSdk?.sid ?: "")
        }
    }

    private fun setonClick() {
        // Filters run in order, and a tap dropped by any of them never reaches the reporter or
        // joinGame. A missing game info makes banStatus default to 0, so iCheck receives true.
        iv_game_6.clicks().filter { neWorkTip() }.filter { iCheck((iGameMode?.getGameInfo()?.banStatus ?: 0) == 0) }.doOnNext(WerewolfSixReporter).subscribe { joinGame(6) }
        iv_game_7.clicks().filter { neWorkTip() }.filter { iCheck((iGameMode?.getGameInfo()?.banStatus ?: 0) == 0) }.doOnNext(WerewolfSevenReporter).subscribe { joinGame(7) }
        // For example, a thirdStatus of 1 makes checkGameStatus show the tip and drop the tap,
        // while 0 or a missing value lets it through.
        iv_game_9.clicks().filter { neWorkTip() }.filter { iCheck((iGameMode?.getGameInfo()?.banStatus ?: 0) == 0) }.filter { checkGameStatus(iGameMode?.getGameInfo()?.thirdStatus ?: 0, "完成5局狼人杀后，即可进入") }.doOnNext(WerewolfNineReporter).subscribe { joinGame(9) }
        iv_game_12.clicks().filter { neWorkTip() }.filter {
            iCheck((iGameMode?.getGameInfo()?.banStatus ?: 0) == 0)
        }.filter { checkGameStatus(iGameMode?.getGameInfo()?.fourthStatus ?: 0, "完成50局狼人杀后，即可进入") }.doOnNext(WerewolfTwelveReporter).subscribe { joinGame(12) }
    }


    private fun joinGame(type: Int) {
        // If context is not a FragmentActivity, the cast throws; the catch swallows it and the
        // join still happens below.
        try {
            if (checkShowGamePre()) {
                SGGamePreferenceDialogFragment.show((context as FragmentActivity).supportFragmentManager) {
                    switchGameMode(type)
                }
                // Returning here keeps the join from running twice, since the dialog callback
                // performs it.
                return
            }
        } catch (e: Exception) {
            // 弹窗失败时直接进入游戏
        }
        switchGameMode(type)
    }

    // Returns true only for status 0; any other value toasts the tip and returns false.
    private fun checkGameStatus(status: Int, tip: String): Boolean {
        return if (status == 0) {
            true
        } else {
            ToastUtil.show(tip)
            false
        }
    }

    override fun refreshGameMode(iGameMode: GameInfoProvider?) {
        super.refreshGameMode(iGameMode)
        // The normal image is shown only when thirdStatus is exactly 0, so a null game info picks
        // the off image.
        iv_game_9.setImageResource(SelectorUtil.select(normalResId = R.drawable.game_icon_new_9, unSelectResId = R.drawable.game_icon_new_9_off, condition = { iGameMode?.getGameInfo()?.thirdStatus == 0 }))
        iv_game_12.setImageResource(SelectorUtil.select(normalResId = R.drawable.game_icon_new_12, unSelectResId = R.drawable.game_icon_new_12_off, condition = { iGameMode?.getGameInfo()?.fourthStatus == 0 }))
    }


}
