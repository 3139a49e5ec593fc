package com.melvabex.gscommoncomponent.service

/**
 * 读取 [SGGameService] 中保存的游戏值
 */
fun getGameValue(): Int? {
    return SGGameService.gameValue
}

/**
 * 写入 [SGGameService] 中保存的游戏值
 */
fun setGameValue(value: Int?) {
    // Null is passed straight through and stored, so it also clears a stored value.
    SGGameService.gameValue = value
}
