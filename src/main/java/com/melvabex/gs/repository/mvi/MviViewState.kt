package com.melvabex.gs.repository.mvi

/**
 * 页面的视图状态：MVI 页面渲染的 state
 */
interface MviViewState : MviState
