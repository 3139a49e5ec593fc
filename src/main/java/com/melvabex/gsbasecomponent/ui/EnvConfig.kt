package com.melvabex.gsbasecomponent.ui

import com.obronix.common.channelconfig.api.ChannelConfigService
import com.wellara.core.framework.ServiceCenter

/**
 * The package's environment (PACKAGE_ENV in the manifest, read by the channel config) and the
 * debug flag the app was started with.
 */
object EnvConfig {

    val env: Int
        get() = ServiceCenter.getInstance().getService(ChannelConfigService::class.java).packageEnv

    fun isDebug(): Boolean = ServiceCenter.getInstance().isDebug

    fun isDebuggable(): Boolean = isDebug()
}
