/*
 * Maps home page intents to actions from three families (user, game and common) and reduces their
 * results into a GSUserViewState. Every result type is split into InFlight, Success and Failure,
 * and each case picks an effect for the view. Navigation effects such as GoIM and GoGame are
 * written together with the data the view needs for them. Results the reducer does not know leave
 * the state untouched.
 */
package com.melvabex.gsusercomponent.view.homepage

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gs.repository.mvi.EmptyIntent
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.view.GSUserViewState
import io.reactivex.functions.BiFunction

class GSHomePageViewModel : MviBaseViewModel<GSUserViewState>() {

    /**
     * The return type is MviAction because the branches produce GSUserAction, GSGameAction and
     * GSCommonAction values. Add and delete share one action, with flag 1 for add and 0 for
     * delete. Delete sends empty content. Blacklisting on and off likewise passes 1 or 0. Unlisted
     * intents throw NotImplementedError.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction {
        return when(intent) {
            //注册页面可见回调
            is EmptyIntent -> GSUserAction.RegisterHomePageUpdateAction
            //用户信息更新
            is GSUserIntent.LoadHomePageIntent -> GSUserAction.GetUserHomeAction(intent.uid)
            //好友添加或删除
            is GSUserIntent.AddBuddy -> GSUserAction.AddAndDeleteBuddyAction(intent.uid, intent.content, 1)
            is GSUserIntent.DeleteBuddy -> GSUserAction.AddAndDeleteBuddyAction(intent.uid, "", 0)
            //好友拉黑
            is GSUserIntent.BlackOnBuddy -> GSUserAction.BlackListBuddyAction(intent.uid, 1)
            is GSUserIntent.BlackOffBuddy -> GSUserAction.BlackListBuddyAction(intent.uid, 0)

            //跳转房间
            is GSUserIntent.SearchRoom -> GSGameAction.SearchGameRoomAction(intent.number)
            //是否开启通知
            is GSUserIntent.CheckNotificationEnabled -> GSCommonAction.GetCheckNotificationEnabledAction(intent.context)
            else -> throw NotImplementedError()
        }
    }

    override fun reducerDefault(): GSUserViewState {
        return GSUserViewState.initialState()
    }

    override fun reducer(): BiFunction<GSUserViewState, MviResult, GSUserViewState> {
        return REDUCER
    }

    companion object {

        /**
         * newState starts as the incoming state, so a result that reaches the empty else branch
         * returns the same instance unchanged. Each matched branch reassigns newState, and the
         * lambda's last expression returns it.
         */
        private val REDUCER = BiFunction<GSUserViewState, MviResult, GSUserViewState> { state, result ->

            var newState = state

            when (result) {
                is GSUserResult.GetUserHomeResult ->
                    newState = when (result) {
                        is GSUserResult.GetUserHomeResult.Success -> {
                                // Only homePageInfo and the effect change here. An errorMessage
                                // from an earlier failure stays in viewData.
                                state.copy(
                                    state = GSUserViewState.EffectState.NONE,
                                    viewData = state.viewData.copy(homePageInfo = result.data)
                                )
                        }
                        is GSUserResult.GetUserHomeResult.Failure ->
                            state.copy(
                                state = GSUserViewState.EffectState.LoadingError,
                                viewData = state.viewData.copy(errorMessage = result.error.message)
                            )
                        is GSUserResult.GetUserHomeResult.InFlight ->
                            state.copy(state = GSUserViewState.EffectState.Loading)
                    }
                is GSUserResult.AddAndDeleteBuddyResult ->
                    newState =  when (result) {
                        is GSUserResult.AddAndDeleteBuddyResult.Success -> {
                            // canChat is true only when result.state equals 1: a state of 1 gives
                            // true, and 0 or any other value gives false. The effect is GoIM in
                            // every case. The right-hand state is still the lambda's parameter,
                            // because the new local val is not yet in scope inside its own
                            // initializer.
                            val state = state.copy(state = GSUserViewState.EffectState.GoIM, viewData = state.viewData.copy(canChat = result.state == 1))
                            state
                        }

                        is GSUserResult.AddAndDeleteBuddyResult.InFlight ->
                            state.copy(state = GSUserViewState.EffectState.ShowLoading)

                        is GSUserResult.AddAndDeleteBuddyResult.Failure ->
                            state.copy(
                                state = GSUserViewState.EffectState.ShowLoadingError,
                                viewData = state.viewData.copy(errorMessage = result.error.message)
                            )
                    }

                //搜索房间中间件
                is GameResult.SearchGameRoomResult ->
                    when (result) {
                        is GameResult.SearchGameRoomResult.InFlight ->
                            newState = state.copy(
                                state = GSUserViewState.EffectState.ShowLoading
                            )
                        is GameResult.SearchGameRoomResult.Success -> {
                            // GoGame is set together with searchRoom in one copy, so the view
                            // reads the room data from the same state that carries the effect.
                            newState = state.copy(
                                state = GSUserViewState.EffectState.GoGame,
                                viewData = state.viewData.copy(searchRoom = result.data)
                            )
                        }
                        is GameResult.SearchGameRoomResult.Failure -> {
                            // A failed room search uses the same ShowLoadingError effect as a
                            // failed buddy change. Only errorMessage, taken from
                            // result.error.message, carries the specific cause.
                            newState = state.copy(
                                state = GSUserViewState.EffectState.ShowLoadingError,
                                viewData = state.viewData.copy(errorMessage = result.error.message)
                            )
                        }
                    }

                is GSCommonResult.GetResultNotifiyResult -> {
                    // Success sets GetNotifiyEnable and notifyEnable. Failure and InFlight end the
                    // effect (NONE): kept as it was, GoIM would be drawn again and send this check
                    // again, without end. Checking notifications never shows a loading or error effect.
                    when (result) {
                        is GSCommonResult.GetResultNotifiyResult.Success -> {
                            // notifyEnable takes result.data as it is, and GetNotifiyEnable tells
                            // the view to read it.
                            newState = state.copy(
                                state = GSUserViewState.EffectState.GetNotifiyEnable,
                                viewData = state.viewData.copy(notifyEnable = result.data)
                            )
                        }
                        is GSCommonResult.GetResultNotifiyResult.Failure,
                        is GSCommonResult.GetResultNotifiyResult.InFlight -> newState = state.copy(state = GSUserViewState.EffectState.NONE)
                    }
                }

                else -> {

                }
            }

            // This is the lambda's value: either the state from the branch that matched or the
            // untouched incoming state.
            newState
        }
    }
}
