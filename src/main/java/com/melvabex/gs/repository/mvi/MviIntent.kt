package com.melvabex.gs.repository.mvi

/**
 * 用户操作指令标记
 */
interface MviIntent
