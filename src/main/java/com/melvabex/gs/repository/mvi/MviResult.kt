package com.melvabex.gs.repository.mvi

/**
 * Action 的结果
 */
interface MviResult
