/*
 * One task entry grouped under GSTasks; only taskStatus can change after construction.
 */
package com.melvabex.gs.repository.data.game

import com.melvabex.gsbasecomponent.presenter.data.PresenterData

data class GSTask(
    val group_id: Long,
    val taskTitle: String,
    val taskContent: String,
    val taskGoldReward: Int,
    val schema: String,
    var taskStatus: Int
) : PresenterData
