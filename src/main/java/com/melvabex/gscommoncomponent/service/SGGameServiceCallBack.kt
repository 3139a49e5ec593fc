package com.melvabex.gscommoncomponent.service

/**
 * Runs once the checks before a game (real name, microphone) have passed.
 */
interface SGGameServiceCallBack {
    fun go()
}
