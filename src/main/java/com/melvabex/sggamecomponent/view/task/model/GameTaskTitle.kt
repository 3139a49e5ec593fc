/*
 * Immutable list-row model that holds only a title string.
 */
package com.melvabex.sggamecomponent.view.task.model

import com.melvabex.gsbasecomponent.multyAdapter.model.BaseRecyclerModel

data class GameTaskTitle(val title: String) : BaseRecyclerModel {
    override fun toString(): String = "GSGameTaskTitle(title=$title)"
}
