package com.melvabex.gs.repository.mvi

/**
 * 空的触发指令
 */
internal object EmptyIntent : MviIntent
