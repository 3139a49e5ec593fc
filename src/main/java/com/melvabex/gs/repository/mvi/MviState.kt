package com.melvabex.gs.repository.mvi

/**
 * 视图状态标记
 */
interface MviState
