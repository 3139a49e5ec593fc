/*
 * A mutable list of GSTask items, emitted by GameApi.taskList; title may be null.
 */
package com.melvabex.gs.repository.data.game

import com.melvabex.gsbasecomponent.presenter.data.PresenterData

data class GSTasks(
    val title: String?,
    val tasks: MutableList<GSTask>
) : PresenterData
