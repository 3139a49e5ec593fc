/*
 * Wraps one AMap location client, shared through a lazily built, synchronized singleton. init must
 * run first, because it creates the client that the other methods use and attaches a listener.
 * Each successful fix is stored in repository.localGDLocation. If that field was null beforehand,
 * a heartbeat with the coordinates is also sent on the IO scheduler. start requests coarse
 * location permission and, if it is granted, restarts updates every 4000 ms; stop clears the
 * stored location so the next fix sends a heartbeat again.
 */
package com.melvabex.gs.repository.source.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gsbasecomponent.ui.PermissionHelper
import kotlin.LazyThreadSafetyMode
import org.koin.java.KoinJavaComponent
import rx.Observable
import rx.functions.Action1

class GDLocationManager {
    /**
     * Set only in init; stop, setPurpose, onDestroy or a granted start called before init throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private val repository: GSCommonRepository by KoinJavaComponent.inject(GSCommonRepository::class.java)
    private val schedulerProvider: SchedulerProvider by KoinJavaComponent.inject(SchedulerProvider::class.java)


    companion object {
        const val INVALID_COORDINATE = -100000.0
        private val instanceHolder: Lazy<GDLocationManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GDLocationManager() }
        val instance: GDLocationManager get() = instanceHolder.value
    }

    fun stop() {
        repository.localGDLocation = null
        mLocationClient.stopLocation()
    }

    fun init(context: Context) {
        // The manifest API key is only logged; a NameNotFoundException is printed and the client
        // is still created.
        try {
            val appInfo = AppContextHolder.getAppContext().packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val appKey = appInfo.metaData.getString("com.amap.api.v2.apikey")
            Log.d("amapkey", " app key : ${appKey!!}")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        mLocationClient = AMapLocationClient(context)
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                aMapLocation!!.run {
                    Logger.log("GDLocationManager  纬度=$latitude  经度=$longitude 错误码=$errorCode")
                    // Failed fixes are logged but leave the stored location untouched.
                    if (errorCode != AMapLocation.LOCATION_SUCCESS) return@run
                    // Only the first success after startup or after stop sends a heartbeat,
                    // because later fixes find the field already set and just overwrite it.
                    if (repository.localGDLocation == null) {
                        repository.heartbeat(GSCommonAction.SendHeartAction(latitude, longitude))
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .subscribe()
                    }
                    repository.localGDLocation = GSCommonAction.SendHeartAction(latitude, longitude)
                }
            }
        })


    }

    /**
     * A fresh option replaces the whole configuration, so the mode and interval set by start
     * revert to the option's defaults; the client is restarted to apply the change.
     */
    fun setPurpose(purpose: AMapLocationClientOption.AMapLocationPurpose) {
        val option = AMapLocationClientOption()
        option.locationPurpose = purpose
        mLocationClient.setLocationOption(option)
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }

    fun start(activity: Activity, callBack: GSLocationCallBack?) {
        PermissionHelper.PermissionRequestBuilder(activity)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .withDefault(Observable.just(false))
            .onGranted(Action1{
                // With a false grant result only the callback runs; the callback fires in both
                // cases.
                if (it) {
                    val option = AMapLocationClientOption()
                    option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    option.interval = 4000
                    option.isNeedAddress = false
                    option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
                    mLocationClient.setLocationOption(option)
                    mLocationClient.stopLocation()
                    mLocationClient.startLocation()
                }
                callBack?.onFinished()
            })
    }

    fun onDestroy() {
        mLocationClient.onDestroy()
    }

    interface GSLocationCallBack {
        fun onFinished()
    }
}
