/*
 * Home page opened through the ARouter route /game/room_wolf, built on GSGameHomePageBaseActivity
 * with the shared view model, intent and state types. gameType returns 4, and that same value goes
 * to both the GameMenuHeaderView header and the GameTwoContentView content, which also gets
 * getMaskView() as its pagView.
 */
package com.melvabex.sggamecomponent.view.game

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.game.view.GameMenuHeaderView
import com.melvabex.sggamecomponent.view.game.view.GameTwoContentView

@Route(path = "/game/room_wolf")
class GSRoomWolfHomePageActivity : GSGameHomePageBaseActivity<GSGameHomePageBaseViewModel,GSGameIntent,GSGameHomePageBaseViewState>(){

    override fun gameType(): Int = 4


    override fun gameContentView(): GameBaseHomePageView = GameTwoContentView(this,gameType = gameType(),pagView = getMaskView())

    override fun gameHeaderView(): GameBaseHomePageView = GameMenuHeaderView(this,gameType = gameType())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
