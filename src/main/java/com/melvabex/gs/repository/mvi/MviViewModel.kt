/*
 * A view model takes the view's intents and exposes resulting states.
 */
package com.melvabex.gs.repository.mvi

import io.reactivex.Observable

/**
 * 连接 MviView 和 MviModel：接收用户指令，输出状态
 */
interface MviViewModel<I : MviIntent, S : MviState> {
    fun bindIntents(intents: Observable<I>)
    val states: Observable<S>
}
