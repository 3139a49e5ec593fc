/*
 * Describes the outcomes of loading the first gift wall and sending a gift as MVI results, each in
 * flight, succeeded with data, or failed with a Throwable.
 */
package com.melvabex.gs.repository.middleware.gameresult

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gs.repository.mvi.MviResult

sealed class GSGiftResult : MviResult {
    sealed class GiftFirstWallResult : GSGiftResult() {
        data class Success(val data : GiftModels.GSGiftWall) : GiftFirstWallResult()
        data class Failure(val error: Throwable) : GiftFirstWallResult()
        /**
         * A single object, so every in-flight state is the same instance.
         */
        object InFlight : GiftFirstWallResult()
    }

    sealed class SendGiftDataResult : GSGiftResult() {
        data class Success(val data: BaseModel) : SendGiftDataResult()
        data class Failure(val error: Throwable) : SendGiftDataResult()
        object InFlight : SendGiftDataResult()
    }
}
