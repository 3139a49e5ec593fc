/*
 * Home page opened through the ARouter route /game/wolf, built on GSGameHomePageBaseActivity with
 * the shared view model and state. gameType returns 1, and that value goes to the shared
 * GameMenuHeaderView. Unlike the other pages, its content is a GameFourContentView.
 */
package com.melvabex.sggamecomponent.view.game

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.game.view.GameBaseHomePageView
import com.melvabex.sggamecomponent.view.game.view.GameFourContentView
import com.melvabex.sggamecomponent.view.game.view.GameMenuHeaderView

@Route(path = "/game/wolf")
class GSWolfHomePageActivity: GSGameHomePageBaseActivity<GSGameHomePageBaseViewModel,GSGameIntent,GSGameHomePageBaseViewState>(){

    override fun gameType(): Int = 1


    override fun gameContentView(): GameBaseHomePageView =
        GameFourContentView(this,gameType = gameType())

    override fun gameHeaderView(): GameBaseHomePageView = GameMenuHeaderView(this,gameType = gameType())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
