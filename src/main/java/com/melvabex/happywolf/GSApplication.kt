package com.melvabex.happywolf

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app's start: sets up routing and the Koin modules of the parts, then the components.
 */
class GSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        startKoin {
            androidContext(this@GSApplication)
        }
    }
}
