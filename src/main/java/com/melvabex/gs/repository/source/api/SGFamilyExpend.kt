package com.melvabex.gs.repository.source.api

import androidx.annotation.Keep

/***
 * 配置实体类
 */
@Keep
data class SGFamilyExpend(
        val expend : SGFamilyExpendConfig
)
