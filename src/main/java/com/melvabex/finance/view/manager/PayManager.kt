/*
 * Drives a WeChat payment from request to confirmed order status. doWxPay validates the order,
 * builds a PayReq using the manifest's WX_APP_ID, sends it, and stores a PayTask under the order
 * id. When WeChat's result arrives, onPayResult reads the order id back from extData to find that
 * task. A success starts a delayed server poll through checkPayResultDelay and checkPayResult,
 * which retryQuery repeats until the order is paid or the retries run out. The shared task map
 * links these asynchronous steps, so doWxPay must run before onPayResult for any callback to be
 * found.
 */
package com.melvabex.finance.view.manager

import android.content.Context
import android.content.pm.PackageManager
import android.util.ArrayMap
import com.google.gson.Gson
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.obronix.common.network.api.HttpWorkerWrapper
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.melvabex.finance.model.PayResultEntity
import com.melvabex.finance.model.WechatOrderModel
import app.network.http.request.annotation.ParamAnnotations
import java.util.concurrent.TimeUnit

/**
 * 支付管理 <p/>
 *
 * 处理接口注意：
 * 1、首先调用 doWxPay 支付
 * 2、微信返回的支付结果交给 onPayResult 处理，成功后再向服务器查询订单状态
 *
 */
class PayManager {

    /**
     * Codes passed to PayCallback.onPayFailed; a user cancel reports ERROR_CANCEL, while any other
     * WeChat failure passes WeChat's own errCode through unchanged.
     */
    companion object {
        // 错误码
        private const val RESULT_SUCCESS = 0
        private const val RESULT_DATA_INVALID = 1
        private const val RESULT_API_NULL = 2
        private const val RESULT_NOT_INSTALLED = 3
        private const val ERROR_CANCEL = -2
        private const val RESULT_TIMEOUT = 6

        // 最大重试次数
        private const val MAX_RETRY_COUNT = 10
        /**
         * With 10 retries at 500 ms each, an order that stays pending is polled 10 times and
         * reported as timed out after about five seconds of delays plus request time.
         */
        private const val RETRY_DELAY_MS = 500L

        // log tag
        private const val LOG_TAG = "GsPay"

        /**
         * Every caller gets the same instance, held by the nested object, so all payments share
         * one task map per process.
         */
        fun getInstance(): PayManager {
            return InstanceHelper.getPayManager()
        }
    }

    private object InstanceHelper {
        private val payManager = PayManager()
        fun getPayManager(): PayManager {
            return payManager
        }
    }

    /**
     * Keyed by orderId, so one task per order. Synchronized.
     */
    private val mPayTaskMap: MutableMap<String, PayTask> = java.util.Collections.synchronizedMap(ArrayMap<String, PayTask>())

    /**
     * 支付回调
     *
     * @param resp 微信回调结果
     */
    fun onPayResult(resp: PayResp) {
        // 获取相应数据
        val orderId = resp.extData
        // The task is absent when doWxPay never stored this order or it was already removed; then
        // no callback fires, and on success no polling starts.
        val payTask = mPayTaskMap[orderId]
        when (resp.errCode) {
            // 支付成功
            BaseResp.ErrCode.ERR_OK -> {
                if (payTask != null) {
                    // onPaySuccess only reports WeChat's client-side result; the order is
                    // confirmed later through onOrderStatus. The task stays in the map so the poll
                    // can still reach its callback.
                    payTask.callbackRef.get()?.onPaySuccess()
                    // 为了验证支付的结果，需要到服务器端查询一下。
                    checkPayResultDelay(orderId, MAX_RETRY_COUNT, RETRY_DELAY_MS)
                }
            }
            // 取消支付
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (payTask != null) {
                    payTask.callbackRef.get()?.onPayFailed(ERROR_CANCEL, "取消支付")
                }
                // Runs even when no task was found, since removing an absent key leaves the map
                // unchanged.
                removeTask(orderId)
            }
            else -> {
                // Other error codes notify the callback and drop the task.
                payTask?.callbackRef?.get()?.onPayFailed(resp.errCode, resp.errStr ?: "")
                removeTask(orderId)
            }
        }
    }

    /**
     * 重试查询结果
     *
     * @param remainCount 剩余重试次数
     */
    private fun retryQuery(remainCount: Int, orderId: String) {
        // remainCount has already been decremented by checkPayResult; for example, after the query
        // made with count 1, remainCount is 0 and the timeout branch runs.
        if (remainCount > 0) {
            checkPayResultDelay(orderId, remainCount, RETRY_DELAY_MS)
        } else {
            // 超时
            val payTask = mPayTaskMap[orderId]
            // The callback is held weakly and may already be gone, in which case nothing is
            // notified but the task is still removed.
            val callback = payTask?.callbackRef?.get()
            callback?.onPayFailed(RESULT_TIMEOUT, "请求超时，请稍后再试")
            removeTask(orderId)
        }
    }

    /**
     * 微信支付
     *
     * @param model    微信支付订单实体
     * @param callback 支付结果回调
     */
    fun doWxPay(model: WechatOrderModel, callback: PayCallback) {
        // 检验数据
        if (!model.isAvailable()) {
            com.quavatro.ingkee.logger.Logger.e(LOG_TAG, "数据异常，errorCode--->$RESULT_DATA_INVALID | 数据--->${Gson().toJson(model)}")
            callback.onPayFailed(RESULT_DATA_INVALID, "数据异常")
            return
        }

        val context = AppContextHolder.getAppContext()
        // 获取 WXApi
        val wxApi = createWxApi(context)
        // 不可用
        if (wxApi == null) {
            errorLog(RESULT_API_NULL, "")
            callback.onPayFailed(RESULT_API_NULL, "")
            return
        }

        // 是否安装微信
        if (!wxApi.isWXAppInstalled) {
            callback.onPayFailed(RESULT_NOT_INSTALLED, "您还没有安装微信")
            return
        }

        // 数据
        val request = PayReq()
        request.appId = getAppId(AppContextHolder.getAppContext())     // app Id
        request.partnerId = model.partnerid                         // 商家Id
        request.prepayId = model.prepayid                           // 预付款Id
        request.packageValue = "Sign=WXPay"                    // 商家数据包 Sign=WXPay
        request.nonceStr = model.noncestr                           // 随机字符串
        request.timeStamp = model.timestamp.toString()              // 时间戳
        request.sign = model.sign                                   // 签名
        // extData carries the order id through WeChat and back in PayResp.extData, which is how
        // onPayResult finds this task.
        request.extData = model.orderId

        // 发请求
        wxApi.sendReq(request)
        callback.onPayRequested()

        // 添加任务
        val orderId = model.orderId!!
        // orderId must be non-null here or !! throws. A task stored under an existing order id
        // replaces the earlier one.
        addTask(orderId, PayTask(model, callback))
    }

    /**
     * 查询结果
     *
     * @param retryCount 重试次数
     */
    private fun checkPayResult(orderId: String, retryCount: Int) {
        // The class annotation selects the order-status URL through NvwaURLBuilder, with order_id
        // as the parameter's only field.
        val param = CheckPayResultParam(orderId)
        val rnd = RspNvwaDefault(PayResultEntity::class.java)
        // Computed before the request, so every path into retryQuery gets the decremented count.
        val nextRetryCount = retryCount - 1
        val payTask = mPayTaskMap[orderId]
        // Captured before the asynchronous request, so the result is still delivered if the task
        // is removed meanwhile, as long as the weak reference is alive.
        val callbackRef = payTask?.callbackRef

        // A null response or missing entity is retried the same way as a pending order. The result
        // reaches the callback on the main thread, since the callback updates views.
        HttpWorkerWrapper.get(param, rnd, null, 0).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            if (it != null && it.getResultEntity() != null) {
                // 支付状态
                val orderState = it.getResultEntity()!!.orderState
                // Only state 0 (pending) and state 1 (paid) lead anywhere; any other state ends
                // polling here with no callback.
                when (orderState) {
                    // 待支付
                    0 -> retryQuery(nextRetryCount, orderId)
                    // 支付成功
                    1 -> {
                        callbackRef?.get()?.onOrderStatus(it.getResultEntity())
                        removeTask(orderId)
                    }
                    else -> {
                    }
                }
            } else {
                retryQuery(nextRetryCount, orderId)
            }
        }
    }

    /**
     * 创建 WxApi
     *
     * @param context 上下文
     * @return 处理微信支付相关操作的接口
     */
    private fun createWxApi(context: Context): IWXAPI? {
        try {
            val appId = getAppId(context)
            // Passing true turns on the SDK's signature check, and registerApp binds the app id to
            // this instance before any request is sent.
            val wxApi = WXAPIFactory.createWXAPI(context, appId, true)
            wxApi.registerApp(appId)
            return wxApi
        } catch (e: PackageManager.NameNotFoundException) {
            // Only getAppId's NameNotFoundException is caught; the caller then reports
            // RESULT_API_NULL.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取微信开发者平台的 appId
     *
     * @param context 上下文
     * @return appId
     * @throws PackageManager.NameNotFoundException
     */
    private fun getAppId(context: Context): String? {
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // WX_APP_ID comes from the application's meta-data entries in the manifest; if the key is
        // missing, getString returns null.
        return appInfo.metaData.getString("WX_APP_ID")
    }

    /**
     * 延时查询支付结果
     */
    private fun checkPayResultDelay(orderId: String, retryCount: Int, delay: Long) {
        // The timer emits once after the delay on RxJava's computation scheduler, so
        // checkPayResult starts off the main thread.
        rx.Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe {
            checkPayResult(orderId, retryCount)
        }
    }

    /**
     * 添加任务
     */
    private fun addTask(key: String, task: PayTask) {
        mPayTaskMap[key] = task
        operationLog("add callback", key)
    }

    /**
     * 移除任务
     */
    private fun removeTask(orderId: String) {
        mPayTaskMap.remove(orderId)
    }

    /**
     * 错误日志
     */
    private fun errorLog(errorCode: Int, buzId: String) {
        com.quavatro.ingkee.logger.Logger.e(LOG_TAG, "errorCode--->$errorCode | buzId--->$buzId")
    }

    /**
     * 操作日志
     */
    private fun operationLog(operation: String, buzId: String) {
        com.quavatro.ingkee.logger.Logger.i(LOG_TAG, "operation--->$operation | buzId--->$buzId")
    }

    /**
     * The url key names the endpoint config that NvwaURLBuilder resolves for the order-status
     * query.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FINANCE_ORDER_STATUS")
    class CheckPayResultParam(val order_id: String) : NvwaParamEntity()

}
