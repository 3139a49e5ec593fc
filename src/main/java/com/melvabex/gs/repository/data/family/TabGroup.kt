/*
 * Holds a family id, an integer state, a Level and titled tabs, and init returns it.
 */
package com.melvabex.gs.repository.data.family

data class TabGroup(
    val fid: Long,
    val state: Int,
    val identity: Level,
    val titles: List<Tab>

)
