/*
 * A view supplies its intent stream, possibly null, and renders states.
 */
package com.melvabex.gs.repository.mvi

import io.reactivex.Observable

/**
 * MVI 中的视图：提供用户指令并渲染状态
 */
interface MviView<in I : MviIntent, in S : MviState> {
    fun intents(): Observable<MviIntent>?
    fun render(state: S)
}
