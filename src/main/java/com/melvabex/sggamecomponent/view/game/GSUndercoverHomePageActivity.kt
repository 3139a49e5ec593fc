/*
 * Home page opened through the ARouter route /game/underCover, built on GSGameHomePageBaseActivity
 * with the shared view model and state. gameType returns 2 and goes to both the menu header and
 * the GameTwoContentView. No pagView is passed, so the constructor's default applies.
 */
package com.melvabex.sggamecomponent.view.game

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.game.view.GameMenuHeaderView
import com.melvabex.sggamecomponent.view.game.view.GameTwoContentView

@Route(path = "/game/underCover" )
class GSUndercoverHomePageActivity : GSGameHomePageBaseActivity<GSGameHomePageBaseViewModel,GSGameIntent,GSGameHomePageBaseViewState>(){

    override fun gameType(): Int = 2
    override fun gameContentView(): GameBaseHomePageView = GameTwoContentView(this,gameType = gameType() )
    override fun gameHeaderView(): GameBaseHomePageView = GameMenuHeaderView(this,gameType = gameType())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



}
