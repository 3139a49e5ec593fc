package com.melvabex.gs.repository.mvi

/**
 * 内部 行为标记类
 */
interface MviAction
