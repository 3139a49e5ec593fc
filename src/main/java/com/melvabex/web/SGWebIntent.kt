/*
 * Lists the intents the web page sends. EmptyIntent carries no data.
 */
package com.melvabex.web

import com.melvabex.gs.repository.mvi.MviIntent

/**
 * 网页页面发出的意图
 */
sealed class SGWebIntent : MviIntent {
    data class LoadUrlIntent(val url: String, val loadType: Int) : SGWebIntent()

    /** params: 页面经 JsLoadRankData 传来的请求 json */
    data class LoadRankDataIntent(val params: String) : SGWebIntent()

    /**
     * One shared instance, since it has no fields.
     */
    object EmptyIntent : SGWebIntent()
}
