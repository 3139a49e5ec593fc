package com.melvabex.happywolf

import com.melvabex.gscommoncomponent.push.SGPushManager
import com.quavatro.ingkee.atom.AtomManager
import com.melvabex.gscommoncomponent.track.TrackerManager
import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.melvabex.gs.repository.source.sdk.GDLocationManager
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.GSRepositoryModules
import com.melvabex.gsbasecomponent.ServiceConstants
import com.melvabex.happywolf.appservice.AppService
import com.melvabex.web.GSWebModule
import com.melvabex.gsbasecomponent.UtilitiesInit
import com.melvabex.gscommoncomponent.GSCommonModule
import com.melvabex.gsusercomponent.GSUserModule
import com.melvabex.sggamecomponent.GSGameModule
import com.melvabex.gs.family.GSFamilyModule
import com.melvabex.gsusercomponent.GameUserComponent
import com.obronix.common.atom.AtomComponent
import com.obronix.common.channelconfig.ChannelConfigComponent
import com.obronix.common.core.NvwaCommonComponent
import com.obronix.common.core.api.NvwaCommonService
import com.obronix.common.core.api.NvwaConfigBuilder
import com.obronix.common.newconnection.NewConnectionComponent
import com.obronix.common.newimcomponent.NewImComponent
import com.obronix.common.pickle.PickleComponent
import com.obronix.common.serviceinfo.ServiceInfoComponent
import com.obronix.common.shuzi.ShuziComponent
import com.obronix.common.user.UserComponent
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.wellara.core.framework.ServiceCenter
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import com.melvabex.finance.FinancialCenter
import com.melvabex.imbizcomponent.ImBizComponent
import org.koin.dsl.module
import com.quavatro.ingkee.base.utils.android.ActivityLifecycleCallbacksAdapter
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager
import com.melvabex.gscommoncomponent.user.GSUserManager

/**
 * The app's start: sets up routing and the Koin modules of the parts, then the components.
 */
class GSApplication : Application() {

    /** The parts' lifecycle components, handed the app's lifecycle. */
    private val components = listOf(GameUserComponent())

    override fun attachBaseContext(base: android.content.Context) {
        super.attachBaseContext(base)
        components.forEach { it.attachBaseContext(base) }
    }

    override fun onCreate() {
        super.onCreate()
        components.forEach { it.beforeAppCreate(this) }
        ImBizComponent().beforeAppCreate(this)
        AppContextHolder.setAppContext(this)
        SGLog.init(this, AppConfig.IS_DEBUG)
        // a shake on the screen in front zips the log directory (SGLog's) and uploads it
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityResumed(activity: android.app.Activity) = IKLogUploadManager.getInstance().startShakeDetection(
                activity, "android", GSUserManager.getInstance().uid.toString(), arrayListOf("$filesDir/recorder_log"))
            override fun onActivityPaused(activity: android.app.Activity) = IKLogUploadManager.getInstance().release()
        })
        // the parts' components, in the order they depend on each other
        ServiceCenter.getInstance().start(
            this, AppConfig.IS_DEBUG,
            UtilitiesInit(), ChannelConfigComponent(), PickleComponent(), ServiceInfoComponent(),
            AtomComponent(), ShuziComponent(), UserComponent(), NvwaCommonComponent(), NewConnectionComponent(),
            NewImComponent()
        )
        // service info (the app's URL table, from AppConfig.SERVICE_INFO_URL), atom and connection
        ServiceCenter.getInstance().getService(NvwaCommonService::class.java).init(
            this,
            NvwaConfigBuilder().setAppKey(ServiceConstants.SERVICE_NAME).setPublicUrl(AppConfig.SERVICE_INFO_URL)
        )
        registerRoutes()
        ARouter.init(this)
        // the event tracker, which sends its batches to the log upload URL
        TrackerManager.init(this, AtomManager.getInstance().atomModel.cv)
        // push: its channels hand messages to the app's handler; users register at login
        SGPushManager.initPush(this)
        TrackReporter.trackStartup()
        startKoin {
            androidContext(this@GSApplication)
            modules(GSRepositoryModules + GSCommonModule + GSMainModule + GSWebModule + GSUserModule + GSGameModule + GSFamilyModule + module { single { AppService() } })
        }
        components.forEach { it.onAppCreate(this); it.afterAppCreate() }
        // the location client (AMap), which the hall starts and logout stops
        GDLocationManager.instance.init(this)
        FinancialCenter.INSTANCE.init()
    }

    /**
     * ARouter finds its generated route tables by scanning the app's dex files; where there are
     * none (a JVM host), they are handed to it through the hook that its build plugin calls.
     */
    private fun registerRoutes() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // the app's tables, and ARouter's own (its interceptor and autowired services)
        for (module in listOf("app", "arouterapi")) {
            for (table in listOf("Root", "Providers", "Interceptors")) {
                val name = "com.alibaba.android.arouter.routes.ARouter\$\$$table\$\$$module"
                if (runCatching { Class.forName(name) }.isSuccess) register.invoke(null, name)
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        components.forEach { it.onLowMemory() }
    }

    override fun onTerminate() {
        components.forEach { it.onTerminate() }
        super.onTerminate()
    }
}
