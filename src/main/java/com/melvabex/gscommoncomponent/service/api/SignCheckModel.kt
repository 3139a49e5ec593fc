/*
 * A network response model that carries one signed flag; @Keep preserves it under code shrinking.
 */
package com.melvabex.gscommoncomponent.service.api

import androidx.annotation.Keep

import com.obronix.common.network.api.BaseModel

@Keep
data class SignCheckModel(val signed: Boolean) : BaseModel()
