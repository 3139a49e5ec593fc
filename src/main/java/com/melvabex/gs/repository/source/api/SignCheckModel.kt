package com.melvabex.gs.repository.source.api

import androidx.annotation.Keep

/***
 * 签到共用实体类
 */
@Keep
data class SignCheckModel(
        /***
         * true 已领取,false 未领取
         */
        val signed :Boolean
)
