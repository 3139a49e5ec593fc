/*
 * Holds a room-search result, emitted by GameApi.searchRoom and handed on as PresenterData.
 */
package com.melvabex.gs.repository.data.game

import com.melvabex.gsbasecomponent.presenter.data.PresenterData

data class GSSearchRoom(
    val uid: Long,
    val sid: String,//直播间信息
    val roomID: Long,
    val exist: Boolean,//房间是否存在
    val gameType: Int,
    val gameModel: Int,
    val tip: String
) : PresenterData
