/*
 * Lets the user pick one of four room sizes and create a room. On every resume it asks the view
 * model to check entry. A CheckGameRoom state then wires clicks on the four size icons and the
 * create button, each gated first by the account check and, for the two larger sizes, by a lock
 * guard. A click stores the choice in position and highlights its icon. A later CreateGameRoom
 * state passes the returned room and the matching player count to the game service.
 */
package com.melvabex.sggamecomponent.view.create

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.game_create_type_1.*

class GSGameCreateType1Fragment : MviBaseFragment<GSGameCreateRoomViewModel, GSGameIntent, GSGameCreateViewState>() {

    companion object {
        fun newInstance() = GSGameCreateType1Fragment()
    }

    // Resolved through ARouter on first use, which happens only when a CreateGameRoom state
    // arrives.
    private val gameService: SGGameService by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }

    // Shows a ban notice and blocks the click when the account may not create rooms
    private fun check(state: Boolean): Boolean {
        if (state) return true
        ToastUtil.show("「您的账号由于涉嫌违规，被暂时封禁」")
        return false
    }

    override fun initView() {
        include_title.findViewById<TextView>(R.id.include_tv_title).text = "创建房间"
        // The back arrow in the included title bar closes the host activity, not just this
        // fragment.
        RxViewBindings.clicks(include_title.findViewById<View>(R.id.include_iv_back)).subscribe {
            activity?.finish()
        }
    }

    override fun layout() = R.layout.game_create_type_1

    override fun intents(): Observable<MviIntent>? {
        // The only intent emitted at start-up; later intents go through intentPublisher.
        return Observable.just(GSGameIntent.GameHomePageIntent(1))
    }

    // Selected size slot: 1 to 4 map to 6, 7, 9 and 12 players in the CreateGameRoom branch. It
    // starts at 1, so creating without tapping an icon uses 6 players.
    var position = 1

    override fun bindData() {
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first, so the state is checked again after returning
        // from another screen.
        intentPublisher.onNext(GSGameIntent.CheckEnterGameIntent);
    }

    override fun render(state: GSGameCreateViewState) {

        when (state.effectState) {

            GSGameCreateViewState.EffectState.CheckGameRoom -> {

                iv_game_6.addClickScale()
                // The filter reads the state captured by this render, so a click is judged by the
                // account status that was current when the binding was made.
                RxViewBindings.clicks(iv_game_6).filter { check(state.createInfo.isAccountNormal) }.subscribe {
                    setDefaultImg(state)
                    position = 1
                    iv_game_6.setImageResource(R.drawable.game_icon_create_1_6_sed)
                }

                iv_game_7.addClickScale()
                RxViewBindings.clicks(iv_game_7).filter { check(state.createInfo.isAccountNormal) }.subscribe {
                    setDefaultImg(state)
                    position = 2
                    iv_game_7.setImageResource(R.drawable.game_icon_create_1_7_sed)

                }

                // Shows the locked art up front, so the user sees the lock before tapping.
                if (state.createInfo.isNinePlayerLocked) {
                    iv_game_9.setImageResource(R.drawable.game_icon_create_1_9_off)
                } else {
                    iv_game_9.setImageResource(R.drawable.game_icon_create_1_9)
                }

                iv_game_9.addClickScale()
                // The account check runs before the lock guard. A banned user tapping a locked
                // icon sees only the ban notice, because the first filter drops the click.
                RxViewBindings.clicks(iv_game_9).filter { check(state.createInfo.isAccountNormal) }
                        .filter(WolfKillEntryGuard(state))
                        .subscribe {
                            setDefaultImg(state)
                            position = 3
                            iv_game_9.setImageResource(R.drawable.game_icon_create_1_9_sed)
                        }

                if (state.createInfo.isTwelvePlayerLocked) {
                    iv_game_12.setImageResource(R.drawable.game_icon_create_1_12_off)
                } else {
                    iv_game_12.setImageResource(R.drawable.game_icon_create_1_12)
                }

                iv_game_12.addClickScale()
                RxViewBindings.clicks(iv_game_12).filter { check(state.createInfo.isAccountNormal) }
                        .filter(WolfKill50EntryGuard(state))
                        .subscribe {
                            setDefaultImg(state)
                            position = 4
                            iv_game_12.setImageResource(R.drawable.game_icon_create_1_12_sed)
                        }

                RxViewBindings.clicks(tv_create).filter { check(state.createInfo.isAccountNormal) }.subscribe {
                    // The room size is not sent here; position is read only when the
                    // CreateGameRoom state comes back.
                    intentPublisher.onNext(GSGameIntent.CreateGameRoomIntent("", 0, 1, 0))
                }
            }

            GSGameCreateViewState.EffectState.CreateGameRoom -> {

                context?.let {
                    // A missing room or a detached fragment (null context) ends the let block, so
                    // nothing is created.
                    val room = state.createInfo.gameRoom ?: return@let
                    // A position outside 1 to 4 matches no branch, so no room is opened.
                    when (position) {
                        1 -> gameService.create2TypeRoom(it, room.roomID, room.uid, room.sid, room.roomName, room.gameType, room.gameModel, 6)
                        2 -> gameService.create2TypeRoom(it, room.roomID, room.uid, room.sid, room.roomName, room.gameType, room.gameModel, 7)
                        3 -> gameService.create2TypeRoom(it, room.roomID, room.uid, room.sid, room.roomName, room.gameType, room.gameModel, 9)
                        4 -> gameService.create2TypeRoom(it, room.roomID, room.uid, room.sid, room.roomName, room.gameType, room.gameModel, 12)
                    }
                }
            }

        }
    }

    //更新图标点亮状态
    private fun setDefaultImg(state: GSGameCreateViewState) {
        // Resets all four icons to their unselected look, keeping the locked art for locked sizes.
        // The click handler then highlights only the chosen one.
        iv_game_6.setImageResource(R.drawable.game_icon_create_1_6)
        iv_game_7.setImageResource(R.drawable.game_icon_create_1_7)
        if (state.createInfo.isNinePlayerLocked) {
            iv_game_9.setImageResource(R.drawable.game_icon_create_1_9_off)
        } else {
            iv_game_9.setImageResource(R.drawable.game_icon_create_1_9)
        }
        if (state.createInfo.isTwelvePlayerLocked) {
            iv_game_12.setImageResource(R.drawable.game_icon_create_1_12_off)
        } else {
            iv_game_12.setImageResource(R.drawable.game_icon_create_1_12)
        }
    }
}
