/*
 * Home page opened through the ARouter route /game/master, built on GSGameHomePageBaseActivity
 * with the shared view model and state. gameType returns 3 and is passed to both the menu header
 * and the GameTwoContentView. Unlike the /game/room_wolf page, it explicitly passes null as
 * pagView.
 */
package com.melvabex.sggamecomponent.view.game

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.game.view.GameMenuHeaderView
import com.melvabex.sggamecomponent.view.game.view.GameTwoContentView

@Route(path = "/game/master")
class GSTanAnMasterHomePageActivity :GSGameHomePageBaseActivity<GSGameHomePageBaseViewModel,GSGameIntent,GSGameHomePageBaseViewState>(){

    override fun gameType(): Int = 3
    override fun gameContentView(): GameBaseHomePageView = GameTwoContentView(this,pagView = null,gameType = gameType())

    override fun gameHeaderView(): GameBaseHomePageView = GameMenuHeaderView(this,gameType = gameType())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
