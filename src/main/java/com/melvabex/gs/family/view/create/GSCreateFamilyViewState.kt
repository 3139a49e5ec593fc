package com.melvabex.gs.family.view.create

import com.melvabex.gs.repository.mvi.MviViewState

/**
 * The create screen's state: CHECK once the server accepts the fields, CREATESUCCESS with the new
 * family's id, ShowLoadingError with the server's code and message.
 */
data class GSCreateFamilyViewState(val effectState: EffectState, val result: Result) : MviViewState {

    enum class EffectState { NONE, ShowLoading, ShowLoadingError, CHECK, CREATESUCCESS }

    data class Result(val code: Int = 0, val message: String? = null, val familyId: Long = 0)
}
