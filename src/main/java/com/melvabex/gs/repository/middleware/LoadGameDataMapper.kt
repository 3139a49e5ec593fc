/*
 * An RxJava Function that wraps each loaded game list into a game home success result. The page
 * number comes from the action captured at construction.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult.LoadGameHomeDataResult.Success as LoadGameHomeSuccess
import io.reactivex.functions.Function

/**
 * Maps the loaded games into the game home success result.
 */
internal class LoadGameDataMapper(private val action: GSGameAction.LoadGameHomeDataAction) : Function<ArrayList<GSGame>, LoadGameHomeSuccess> {
    override fun apply(it: ArrayList<GSGame>): LoadGameHomeSuccess {

        // The page is read from the action on every call, so one mapper instance serves every
        // emission for that request.
        return LoadGameHomeSuccess(it, action.page)
    }

}
