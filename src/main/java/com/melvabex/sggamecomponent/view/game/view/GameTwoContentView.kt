/*
 * Builds the two mode buttons of a game home page and joins the chosen room. The button labels
 * depend on gameType. A tap passes only when the network check succeeds and the mode is not
 * banned. The preference dialog then runs first if it is due. Finally, switchGameMode maps the
 * type and button index to one SGGameService join call, using the current user's uid and sid.
 */
package com.melvabex.sggamecomponent.view.game.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment

/**
 * 游戏入口：两种模式（谁是卧底 6、8 人；探案大师 5 人两种；太空狼人杀与组队狼人杀）。pagView 为主页的遮罩。
 */
class GameTwoContentView(context: Context, gameType: Int, val pagView: View? = null) : GameBaseHomePageView(context, type = gameType) {

    private val gameService = ARouter.getInstance().navigation(SGGameService::class.java)

    init {
        View.inflate(context, R.layout.game_view_two_content_layout, this)
        // Types 2 and 3 have their own labels; any other type gets the werewolf pair.
        val names = when (gameType) {
            2 -> arrayOf("6人局", "8人局")
            3 -> arrayOf("新手局", "进阶局")
            else -> arrayOf("太空狼人杀", "组队狼人杀")
        }
        listOf(R.id.tv_game_first, R.id.tv_game_second).forEachIndexed { index, id ->
            findViewById<TextView>(id).apply {
                text = names[index]
                addClickScale()
                // banStatus reads as 0, meaning unbanned, while no mode data is set. neWorkTip
                // runs first, and a false result skips iCheck.
                clicks().filter { neWorkTip() }.filter { iCheck((iGameMode?.getGameInfo()?.banStatus ?: 0) == 0) }
                    .subscribe { joinGame(index) }
            }
        }
    }

    // As on the werewolf entries: the preference dialog first when it is due, its callback then joins.
    private fun joinGame(mode: Int) {
        // Any exception, such as a context that is not a FragmentActivity, skips the dialog and
        // joins directly.
        try {
            if (checkShowGamePre()) {
                SGGamePreferenceDialogFragment.show((context as FragmentActivity).supportFragmentManager) {
                    switchGameMode(mode)
                }
                return
            }
        } catch (e: Exception) {
        }
        switchGameMode(mode)
    }

    private fun switchGameMode(mode: Int) {
        val user = GSUserManager.getInstance()?.userModel
        // With no logged-in user model, the join still runs, with uid 0.
        val uid = user?.uid ?: 0
        val sid = user?.sid ?: ""
        // Example: type 3 with the second button (mode 1) calls join6TanAnMaster; any type other
        // than 2 or 3 goes to the werewolf rooms.
        when (type) {
            2 -> if (mode == 0) gameService.join2Type6Room(context, uid, sid) else gameService.join2Type8Room(context, uid, sid)
            3 -> if (mode == 0) gameService.join5TanAnMaster(context, uid, sid) else gameService.join6TanAnMaster(context, uid, sid)
            else -> if (mode == 0) gameService.joinAmongUsRoom(context, uid, sid) else gameService.joinSoloRoomWolf(context, uid, sid)
        }
    }
}
