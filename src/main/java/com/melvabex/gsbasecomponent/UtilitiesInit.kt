/*
 * Sets up shared utilities when the host calls beforeAppCreate, in a fixed order: the Fresco image
 * pipeline, Storage under the name "socialgame", network state tracking, and then activity
 * tracking through ActivityCallbacks.
 */
package com.melvabex.gsbasecomponent

import android.app.Application
import com.wellara.core.component.Component
import com.melvabex.gsbasecomponent.fresco.pipeline.FrescoInitializer
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.storage.Storage

/**
 * 工具类组件容器初始化
 */
class UtilitiesInit : Component {
    override fun beforeAppCreate(app: Application) {
        super.beforeAppCreate(app)

        FrescoInitializer.initialize(app)
        Storage.init(app, "socialgame")
        NetworkStateManager.init(app)

        // 注册Activity生命周期监听
        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }
}
