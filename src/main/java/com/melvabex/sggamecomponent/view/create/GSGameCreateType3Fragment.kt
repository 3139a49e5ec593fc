/*
 * Runs the screen for creating a type-3 game room in an MVI loop. It sends two startup intents.
 * render reacts to the view model's effect states by showing or dismissing a loading dialog,
 * toasting errors, refreshing the mode images, or handing the created room to SGGameService. Click
 * handlers in bindData change the shared fields position and switchState. Those fields are read
 * when the create intent is built and when the images are redrawn.
 */
package com.melvabex.sggamecomponent.view.create

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.service.VoidCallback
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.view.create.GSGameCreateViewState.EffectState
import io.reactivex.Observable
import kotlinx.android.synthetic.main.game_create_type_3.*
import org.koin.java.KoinJavaComponent

class GSGameCreateType3Fragment : MviBaseFragment<GSGameCreateRoomViewModel, GSGameIntent, GSGameCreateViewState>() {

    private val jumpService by KoinJavaComponent.inject(RouteService::class.java)

    /**
     * Resolved from ARouter on first use. It is used for the pre-create check and for opening the
     * created room.
     */
    private val gameService by lazy { ARouter.getInstance().navigation(SGGameService::class.java) }
    /**
     * Built with the fragment's context the first time a loading effect or dismissal touches it,
     * so that must happen while the fragment is attached.
     */
    private val dialog by lazy { LoadingDialog(context) }

    /**
     * Maps to the guardian interval in render. It starts at 2 and no code here reassigns it.
     */
    private var roomMode = 2
    private var switchState = 0
    /**
     * Selected mode: 1 is the first image and 2 is the second. It defaults to 1 and is sent with
     * the create intent.
     */
    private var position = 1

    override fun layout() = R.layout.game_create_type_3

    companion object {
        fun create(): GSGameCreateType3Fragment {
            return GSGameCreateType3Fragment()
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes the host activity to ActivityJumper on every pause, but only while the fragment
        // is still attached.
        activity?.let { ActivityJumper.jump(it) }
    }

    override fun initView() {
        val title = include_title.findViewById<View>(R.id.include_tv_title) as TextView
        title.text = "创建房间"
        RxViewBindings.clicks(include_title.findViewById<View>(R.id.include_iv_back)).subscribe {
            activity?.finish()
        }
    }

    override fun intents(): Observable<MviIntent>? {
        // Both intents are emitted once, on subscription: the create registration and a home-page
        // request for game type 3.
        return Observable.merge(Observable.just(GSGameIntent.RegisterCreateGameIntent as MviIntent),
                Observable.just(GSGameIntent.GameHomePageIntent(3) as MviIntent))
    }

    override fun render(state: GSGameCreateViewState) {
        when (state.effectState) {
            EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在创建...")
                dialog.show()
            }
            EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.pageState.errorMessage)
            }
            EffectState.CreateCheckIn -> {
                // Images are refreshed only once the home page carries a game status, so the
                // locked state can be applied.
                state.pageState.gameHomePage?.gameStatus?.let {
                    updateTypeImages(state)
                }
            }
            EffectState.CreateGameRoom -> {
                DialogDismisser.dismissDialog(activity, dialog)
                // Picks the interval from roomMode. For example, mode 2 gives 6, and any value
                // other than 1 to 3 gives 0.
                val mDefaultGuardianInterval = when (roomMode) {
                    1 -> 4
                    2 -> 6
                    3 -> 8
                    else -> 0
                }
                context?.let {
                    // Nothing is opened if the state has no created room.
                    state.pageState.createGameRoom?.let { it1 ->
                        gameService.create2TypeRoom(it, it1.roomID, it1.uid, it1.sid, it1.roomName, it1.gameType, it1.gameModel, mDefaultGuardianInterval)
                    }
                }
            }
        }
    }

    override fun bindData() {
        iv_game_3_6.addClickScale()
        RxViewBindings.clicks(iv_game_3_6).subscribe {
            position = 1
            // Passes the current view state so the locked image for the second mode is reapplied
            // after the selection changes.
            updateTypeImages(viewState)
        }
        iv_game_3_9.addClickScale()
        // The second mode stays locked until its status has been cleared
        RxViewBindings.clicks(iv_game_3_9).filter {
            var t = true
            // Elvis binds tighter than !=, so a missing status counts as 1. The check blocks on a
            // missing status and on any value other than 0.
            if (viewState.pageState.gameHomePage?.gameStatus?.secondStatus ?: 1 != 0) {
                ToastUtil.show("完成5局探案大师后，即可进入")
                t = false
            }
            t
        }.subscribe {
            position = 2
            updateTypeImages(viewState)
        }
        // Toggles between 0 and 1 and swaps the icon to match. The value is only read when the
        // create intent is built.
        iv_game_switch.setOnClickListener {
            if (switchState == 1) {
                switchState = 0
                iv_game_switch.setImageResource(R.drawable.game_icon_create_2_switch_off)
            } else {
                switchState = 1
                iv_game_switch.setImageResource(R.drawable.game_icon_create_2_switch_on)
            }
        }
        RxViewBindings.clicks(tv_create).subscribe {
            activity?.let {
                gameService.checkBeforeCreate(it, object : VoidCallback {
                    override fun onCallback() {
                        // Published only after checkBeforeCreate calls back. It carries
                        // switchState and position as they are at that moment.
                        intentPublisher.onNext(GSGameIntent.CreateGameRoomIntent("", switchState, 3, position))
                    }
                })
            }
        }
        RxViewBindings.clicks(cons_item).subscribe {
            activity?.let {
                ActivityJumper.jump(it)
            }
        }
    }

    private fun updateTypeImages(state: GSGameCreateViewState) {
        when (position) {
            1 -> {
                iv_game_3_6.setImageResource(R.drawable.game_icon_create_3_1_sed)
                iv_game_3_9.setImageResource(R.drawable.game_icon_create_3_2)
            }
            2 -> {
                iv_game_3_6.setImageResource(R.drawable.game_icon_create_3_1)
                iv_game_3_9.setImageResource(R.drawable.game_icon_create_3_2_sed)
            }
        }
        // Applied after the selection images, so a status of exactly 1, or a missing one, shows
        // the closed image even when position is 2.
        val secondStatus = state.pageState.gameHomePage?.gameStatus?.secondStatus ?: 1
        if (secondStatus == 1) {
            iv_game_3_9.setImageResource(R.drawable.game_icon_create_3_2_close)
        }
    }
}
