/*
 * Defines the result values for game screens in an MVI flow: one sealed root, GSGameResult,
 * implements MviResult, and each nested sealed class gathers the outcomes of a single operation.
 * Most families pair an InFlight singleton with a Success carrying the loaded data and a Failure
 * carrying the Throwable, while a few leave out Failure or InFlight. Because every level is
 * sealed, a when over one family can be exhaustive without an else branch, so adding a variant
 * makes such matches fail to compile until they handle it.
 */
package com.melvabex.gs.repository.middleware.result

import com.melvabex.gs.repository.source.api.RepGameHomePageList
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gs.repository.data.game.GSGame.HeaderUser as GameHeaderUser
import com.melvabex.gs.repository.data.game.GSCheckGame as CheckGameInfo
import com.melvabex.gs.repository.data.game.GSCreateGamePush as CreateGamePush
import com.melvabex.gs.repository.data.game.GSCreateGameRoom as CreateGameRoom
import com.melvabex.gs.repository.data.game.GSGameCheckEnter as GameCheckEnter
import com.melvabex.gs.repository.data.game.GSGameEnter as GameEnter
import com.melvabex.gs.repository.data.game.GSGameHomePage as GameHomePage
import com.melvabex.gs.repository.data.game.GSReciveReward as GameReward
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.GSTaskExe as TaskExecution
import com.melvabex.gs.repository.data.game.GSTasks as TaskList
import com.melvabex.gs.repository.data.game.GSGame

/**
 * Results from different families share only this supertype, so a caller can narrow first to the
 * family and then to InFlight, Success or Failure.
 */
sealed class GSGameResult : MviResult {

    /**
     * Has only a Success case, so there is no InFlight or Failure value to match for this
     * operation.
     */
    sealed class InitSGHomeResult : GSGameResult() {
        data class Success(val data: ArrayList<GSGame>) : InitSGHomeResult()
    }

    sealed class UpdateUserResult : GSGameResult() {
        /**
         * InFlight objects are singletons, so every emission of one equals every other, unlike the
         * data class cases, whose equality compares their fields.
         */
        object InFlight : UpdateUserResult()
        data class Success(val header: GameHeaderUser) : UpdateUserResult()
    }

    sealed class LoadGameHomeDataResult : GSGameResult() {

        /**
         * page travels with the list so the receiver knows which page the items belong to; two
         * Successes with the same items but different pages compare unequal.
         */
        data class Success(val data: ArrayList<GSGame>, val page: Int) : LoadGameHomeDataResult()

        data class Failure(val error: Throwable) : LoadGameHomeDataResult()

        object InFlight : LoadGameHomeDataResult()
    }

    sealed class CheckUserEnterGameResult : GSGameResult() {

        data class Success(val data: GameEnter) : CheckUserEnterGameResult()

        data class Failure(val error: Throwable) : CheckUserEnterGameResult()

        object InFlight : CheckUserEnterGameResult()
    }

    sealed class GetCheckEnterGameResult : GSGameResult() {

        data class Success(val data: GameCheckEnter) : GetCheckEnterGameResult()

        data class Failure(val error: Throwable) : GetCheckEnterGameResult()

        object InFlight : GetCheckEnterGameResult()
    }

    sealed class SearchGameRoomResult : GSGameResult() {

        data class Success(val data: GSSearchRoom) : SearchGameRoomResult()

        data class Failure(val error: Throwable) : SearchGameRoomResult()

        object InFlight : SearchGameRoomResult()
    }

    /**
     * Like ExeGameResult, this family has no Failure case, so its Success holds only an Int and no
     * error can be carried as a value of this type.
     */
    sealed class RegisterGameResult : GSGameResult() {

        object InFlight : RegisterGameResult()

        data class Success(val data: Int) : RegisterGameResult()
    }

    sealed class RegisterCreateGameRoomResult : GSGameResult() {

        data class Success(val data: CreateGamePush) : RegisterCreateGameRoomResult()

        data class Failure(val error: Throwable) : RegisterCreateGameRoomResult()

        object InFlight : RegisterCreateGameRoomResult()
    }

    sealed class ExeGameResult : GSGameResult() {

        object InFlight : ExeGameResult()

        data class Success(val data: Int) : ExeGameResult()
    }


    sealed class CheckGameStateResult : GSGameResult() {

        data class Success(val data: CheckGameInfo) : CheckGameStateResult()

        data class Failure(val error: Throwable) : CheckGameStateResult()

        object InFlight : CheckGameStateResult()
    }

    sealed class GetTaskListResult : GSGameResult() {

        data class Success(val data: TaskList) : GetTaskListResult()

        data class Failure(val error: Throwable) : GetTaskListResult()

        object InFlight : GetTaskListResult()
    }

    sealed class GetTaskRewardResult : GSGameResult() {

        data class Success(val data: GameReward) : GetTaskRewardResult()

        data class Failure(val error: Throwable) : GetTaskRewardResult()

        object InFlight : GetTaskRewardResult()
    }


    sealed class GetTaskSchemeResult : GSGameResult() {

        data class Success(val data: TaskExecution) : GetTaskSchemeResult()

        data class Failure(val error: Throwable) : GetTaskSchemeResult()

        object InFlight : GetTaskSchemeResult()
    }


    sealed class RegisterTaskSchemeResult : GSGameResult() {

        data class Success(val data: TaskExecution) : RegisterTaskSchemeResult()

        data class Failure(val error: Throwable) : RegisterTaskSchemeResult()

        object InFlight : RegisterTaskSchemeResult()
    }


    sealed class CreateGameRoomResult:GSGameResult(){
        data class Success(val data: CreateGameRoom) : CreateGameRoomResult()
        data class Failure(val error: Throwable) : CreateGameRoomResult()
        object InFlight : CreateGameRoomResult()
    }

    sealed class GameHomePageResult:GSGameResult(){
        data class Success(val data: GameHomePage): GameHomePageResult()
        data class Failure(val error:Throwable): GameHomePageResult()
        object InFlight : GameHomePageResult()
    }

    sealed class GameHomePageListResult:GSGameResult(){
        /**
         * Unlike the other families, this Success wraps a type from the source.api package rather
         * than one of the data.game models.
         */
        data class Success(val data: RepGameHomePageList): GameHomePageListResult()
        data class Failure(val error:Throwable): GameHomePageListResult()
        object InFlight : GameHomePageListResult()
    }


    sealed class GameMatchGroupDayDataResult : GSGameResult() {

        data class Success(val data: Boolean) : GameMatchGroupDayDataResult()

        data class Failure(val error: Throwable) : GameMatchGroupDayDataResult()

        object InFlight : GameMatchGroupDayDataResult()
    }

    sealed class GetGameMatchGroupDayDataResult : GSGameResult() {

        /**
         * Data class equality includes random, so two Successes with the same data and themeUrl
         * still compare unequal when random differs; themeUrl may be left out and then takes its
         * default.
         */
        data class Success(val data: Boolean,val themeUrl:String="",val random:Long) : GetGameMatchGroupDayDataResult()

        data class Failure(val error: Throwable) : GetGameMatchGroupDayDataResult()

        object InFlight : GetGameMatchGroupDayDataResult()
    }
    /**
     * Success carries only a Boolean, the same shape as the two day-data families above, so the
     * family type, not the payload, tells these results apart.
     */
    sealed class SetGameEveryDayDataNoMoreTipsResult : GSGameResult() {

        data class Success(val data: Boolean) : SetGameEveryDayDataNoMoreTipsResult()

        data class Failure(val error: Throwable) : SetGameEveryDayDataNoMoreTipsResult()

        object InFlight : SetGameEveryDayDataNoMoreTipsResult()
    }
}
