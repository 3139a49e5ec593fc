/*
 * Wraps four requests about another user: report, block, unblock and the blacklist check. Each one
 * passes a parameter object, whose fields carry the target uid and the business, to
 * HttpWorkerWrapper, together with a RspNvwaDefault for the result's entity class. It then moves
 * delivery to the Android main thread. Each parameter class names its URL key and builder through
 * its UrlConfig annotation.
 */
package com.melvabex.gscommoncomponent.api.useraction

import app.network.http.request.annotation.ParamAnnotations
import com.obronix.common.network.api.HttpWorkerWrapper
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/** The result of a report. */
class GsUserReportEntity

/** The result of blocking or unblocking a user. */
class GsChatPullBlackEntity

/** Whether the peer is on the caller's blacklist. */
class GsUserCheckBlackEntity(private val state: Boolean = false) {
    /**
     * False unless the response set it.
     */
    fun getState(): Boolean = state
}

/**
 * A user's actions on another user: report, block, unblock and the blacklist check, each for a
 * business ("all" covers every one). Answers arrive on the main thread.
 */
class UserActionApi {

    /**
     * Reports go out as a POST, with results delivered on the main thread.
     */
    fun reportUser(param: ReqUserReportParam): Observable<RspNvwaDefault<GsUserReportEntity>> =
        HttpWorkerWrapper.post(param, RspNvwaDefault(GsUserReportEntity::class.java), null, 0)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Blocking and unblocking both return a GsChatPullBlackEntity.
     */
    fun pullBlack(param: ReqPullBlackParam): Observable<RspNvwaDefault<GsChatPullBlackEntity>> =
        HttpWorkerWrapper.post(param, RspNvwaDefault(GsChatPullBlackEntity::class.java), null, 0)
            .observeOn(AndroidSchedulers.mainThread())

    fun unPullBlack(param: ReqUnPullBlackParam): Observable<RspNvwaDefault<GsChatPullBlackEntity>> =
        HttpWorkerWrapper.post(param, RspNvwaDefault(GsChatPullBlackEntity::class.java), null, 0)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The check is the only call sent with get instead of post.
     */
    fun checkInBlack(param: ReqCheckInBlackParam): Observable<RspNvwaDefault<GsUserCheckBlackEntity>> =
        HttpWorkerWrapper.get(param, RspNvwaDefault(GsUserCheckBlackEntity::class.java), null, 0)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * report_type is a list, so one report can carry several types.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_REPORT")
    class ReqUserReportParam(var uid: Long, var report_type: List<Int>, var business: String) : NvwaParamEntity()

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_BLOCK")
    class ReqPullBlackParam(var uid: Long, var business: String) : NvwaParamEntity()

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_UNBLOCK")
    class ReqUnPullBlackParam(var uid: Long, var business: String) : NvwaParamEntity()

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_BLOCK_CHECK")
    class ReqCheckInBlackParam(var uid: Long, var business: String) : NvwaParamEntity()
}
