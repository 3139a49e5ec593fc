package com.melvabex.gs.repository.source.api

/**
 * The expend data of a hall entrance shown as an SVGA animation: the link a tap opens, and
 * allow_black 1 when blacklisted users may open it too.
 */
data class SGGameEnterExpendDataConfig(val url: String?, val allow_black: Int)
