/*
 * Keeps a periodic online heartbeat running only while a user is logged in. Changes to the
 * user-info LiveData reach onChanged, which refreshes IM login and push registration and then
 * starts or stops the IntervalHandler. The handler posts a message to itself every interval, and
 * each tick sends GSHeartbeatParam through HttpWorkerWrapper; HeartbeatSubscriber only logs the
 * outcome. init must be given a lifecycle owner, and that owner's destruction removes the LiveData
 * observer and halts the timer.
 */
package com.melvabex.gscommoncomponent.heartbeat

import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quavatro.ingkee.logger.Logger
import com.obronix.common.network.api.BaseModel
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault
import com.obronix.common.newimcomponent.GSImManager
import com.obronix.common.network.api.HttpWorkerWrapper
import com.melvabex.gscommoncomponent.push.SGPushManager
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import app.network.http.request.annotation.ParamAnnotations
import rx.Subscriber

/**
 * @description: 心跳管理
 * 10s执行心跳任务
 */
object GSHeartbeatManager : Observer<GSUserInfo> {
    private val response = RspNvwaDefault(BaseModel::class.java)
    /**
     * Built once with the device model, so every heartbeat sends the same request object.
     */
    private val heartbeatParam = GSHeartbeatParam(Build.MODEL)
    /**
     * 10s钟 发送一次心跳
     */
    private val handler = IntervalHandler(10_000) {
        sendHeartBeat()
    }

    /**
     * @param lifecycleOwner 宿主销毁时停止心跳并移除登录监听
     */
    fun init(lifecycleOwner: LifecycleOwner) {
        //监听登录、登出
        GSUserManager.getInstance().userInfoLiveData.observeForever(this)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    GSUserManager.getInstance().userInfoLiveData.removeObserver(
                        this@GSHeartbeatManager
                    )
                    stop()
                }
            }
        })
    }

    /**
     * A null info means logout: IM login gets uid 0 and push registration gets -1. Repeated logins
     * are harmless because IntervalHandler ignores start while it is running.
     */
    override fun onChanged(info: GSUserInfo?) {
        //登录 登出都要通知im 更新用户信息 或者移除
        GSImManager.getInstance().login(
            info?.uid ?: 0L,
            info?.profile as GSProfile?
        )
        SGPushManager.registerWhenLogin(info?.uid?.toInt() ?: -1)
        if (info == null) {
            stop()
        } else {
            start()
        }
    }

    private fun sendHeartBeat() {
        val startime = System.currentTimeMillis()
        // The elapsed time logged below covers building and subscribing to the request; the server
        // reply arrives later in HeartbeatSubscriber.
        HttpWorkerWrapper.post(heartbeatParam, response, null, 0)
            .subscribe(HeartbeatSubscriber())
        Logger.e("GSHeartbeatManager", "send heartbeat time:${System.currentTimeMillis() - startime}")
    }

    private fun stop() {
        Logger.e("GSHeartbeatManager", "stop send heartbeat")
        handler.stop()
    }

    private fun start() {
        Logger.e("GSHeartbeatManager", "start send heartbeat")
        handler.start()
    }

    class HeartbeatSubscriber : Subscriber<RspNvwaDefault<BaseModel>?>() {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            Logger.e("GSHeartbeatManager", "send heartbeat error:${e?.message}")
        }

        override fun onNext(rnd: RspNvwaDefault<BaseModel>?) {
            // A nonzero errorCode counts as failure just like a null response, and neither case
            // stops the heartbeat.
            if (rnd == null || rnd.errorCode != 0) {
                Logger.e("GSHeartbeatManager", "send heartbeat error:${rnd?.errorMessage}")
            } else {
                Logger.e("GSHeartbeatManager", "send heartbeat success")

            }
        }
    }

    class IntervalHandler(
        var intervalMillis: Long,
        var action: (Message?) -> Unit
    ) : Handler() {
        var running = false

        fun start() {
            if (running) {
                return
            }
            // Message 0 fires the first beat at once, and handleMessage then reschedules it; the
            // running flag keeps a second start from creating a parallel chain.
            sendEmptyMessage(0)
            running = true
        }

        fun stop() {
            // Removing the pending message 0 ends the chain, since only handleMessage schedules
            // the next one.
            removeMessages(0)
            running = false
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            action(msg)
            // Rescheduling after the action makes the spacing intervalMillis plus the action's own
            // run time, for example 10 000 ms plus however long sendHeartBeat takes.
            sendEmptyMessageDelayed(0, intervalMillis)
        }
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "USERCENATER_ONLINE_HEART")
    class GSHeartbeatParam(
        /**
         * 设备型号
         */
        var unit_type: String
    ) : NvwaParamEntity()
}
