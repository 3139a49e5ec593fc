/*
 * Builds the header of a game home page, showing the current user's portrait, a title for the game
 * type, and buttons to create a room or open a tutorial page. The constructor inflates the layout
 * and wires click streams, and each stream navigates through the injected RouteService. The
 * inherited type value selects the title, the tutorial page and the create target. Room creation
 * passes a network check and a ban check before it may show a preference dialog. refreshRecord
 * later fills in the win statistics.
 */
package com.melvabex.sggamecomponent.view.game.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.ui.findActivity
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment
import com.melvabex.sggamecomponent.view.game.GameConfigProvider as IRecord
import org.koin.java.KoinJavaComponent

class GameMenuHeaderView : GameBaseHomePageView {
    /**
     * Koin's inject is lazy, so the service is resolved on its first use, which is a click.
     */
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        gameType: Int
    ) : super(context, attrs, defStyleAttr, gameType) {
        View.inflate(context, R.layout.game_view_menu_header_layout, this)
        findViewById<SGPortraitView>(R.id.game_header_portrait).apply {
            // The portrait is read once at construction, and a missing user or profile passes null
            // to loadPortrait.
            val portrait = GSUserManager.getInstance()?.userModel?.profile?.portrait
            loadPortrait(portrait)
            clicks().subscribe {
                // Without a user manager or uid, the homepage is opened for id 0.
                jumpService.openUserHomepageById(GSUserManager.getInstance()?.uid ?: 0L)
            }
        }
        findViewById<ImageView>(R.id.tv_create_room)
            .clicks()
            .filter {
                // A click is dropped unless neWorkTip returns true; iCheck then gets true only
                // when banStatus is 0 or missing.
                neWorkTip()
            }
            .filter { iCheck(iGameMode?.getGameInfo()?.banStatus?:0 == 0) }
            .subscribe {
                // Show the preference dialog first when needed; any failure falls back to creating the game directly
                if (checkShowGamePre()) {
                    try {
                        if (checkShowGamePre()) {
                            // The cast assumes the context is a FragmentActivity, and createGame
                            // runs as the dialog's callback.
                            SGGamePreferenceDialogFragment.show(
                                (context as FragmentActivity).supportFragmentManager
                            ) {
                                createGame()
                            }
                            // Returning skips the direct createGame below, so on this path the
                            // game is created only from the dialog.
                            return@subscribe
                        }
                    } catch (e: Exception) {
                    }

                }
                createGame()
            }

        findViewById<ImageView>(R.id.tv_game_help)
            .clicks()
            .subscribe {
                // If no activity is found, the click does nothing.
                findActivity(context)?.let {
                    jumpService.openWebPage(it, getTutorials(type))
                }
            }
        findViewById<TextView>(R.id.tv_start_title)
            .also {
                it.text = titleText()
            }
    }

    private fun createGame() {
        findActivity(context)?.let {
            jumpService.openGameCreate(it, type)
        }
    }

    private fun titleText(): String {
        // Types 1 to 4 pick a title, and any other value gets the type 1 title.
        return when (type) {
            1 -> "狼人杀"
            2 -> "谁是卧底"
            3 -> "探案大师"
            4 -> "太空狼人杀"
            else -> "狼人杀"
        }
    }

    /**
     * This mirrors titleText: type 3 gives the detective tutorial URL, and type 7 falls back to
     * the werewolf URL.
     */
    private fun getTutorials(type: Int): String {
        return when (type) {
            1 -> SGConfig.H5.werewolfTutorialUrl()
            2 -> SGConfig.H5.undercoverTutorialUrl()
            3 -> SGConfig.H5.detectiveTutorialUrl()
            4 -> SGConfig.H5.spaceWerewolfTutorialUrl()
            else -> SGConfig.H5.werewolfTutorialUrl()
        }
    }

    override fun refreshRecord(iRecord: IRecord?) {
        super.refreshRecord(iRecord)
        findViewById<TextView>(R.id.win_num).apply {
            text = iRecord?.getGameConfig()?.winNum.toString()
        }
        findViewById<TextView>(R.id.win_rate).apply {
            text = iRecord?.getGameConfig()?.winPercentText
        }
        // The group is shown only when visibility equals 1 and is left unchanged otherwise.
        if (iRecord?.getGameConfig()?.visibility == 1) {
            findViewById<Group>(R.id.view_group).visibility = View.VISIBLE

        }
    }
}
