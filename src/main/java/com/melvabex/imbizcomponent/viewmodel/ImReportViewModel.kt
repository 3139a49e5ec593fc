/*
 * Submits a user report and posts the server response to reportLiveData for observers. Failures
 * are only printed, so reportLiveData keeps its previous value.
 */
package com.melvabex.imbizcomponent.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.gscommoncomponent.api.useraction.GsUserReportEntity
import com.melvabex.gscommoncomponent.api.useraction.UserActionApi
import com.melvabex.gsbasecomponent.livedata.BaseViewModel

class ImReportViewModel : BaseViewModel() {

    var userActionApi = UserActionApi()
    var reportLiveData = MutableLiveData<RspNvwaDefault<GsUserReportEntity>>()

    /**
     * business must be non-null: the !! throws NullPointerException before any request is built.
     * The returned subscription is not kept, so nothing here cancels it.
     */
    fun report(targetId: Long, report_type: List<Int>, business: String?) {
        userActionApi.reportUser(
            UserActionApi.ReqUserReportParam(
                targetId,
                report_type,
                business!!
            )
        ).subscribe({ rnd -> reportLiveData.setValue(rnd) }, { e -> e.printStackTrace() })
    }


}
