package com.melvabex.gscommoncomponent.setting.datasource

import androidx.lifecycle.MutableLiveData
import app.network.http.request.annotation.ParamAnnotations
import com.melvabex.gsbasecomponent.http.Resource
import com.obronix.common.network.api.BaseModel
import com.obronix.common.network.api.HttpWorkerWrapper
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault

/** A page of blocked users; time is the cursor of the next page. */
class BlackListModel(val time: String?, val has_more: Boolean, val block_list: List<BlackUser>?) : BaseModel()

class BlackUser(val uid: Long, val nick: String?, val portrait: String?)

/**
 * The blacklist pages (blackList) and the result of unblocking one user (unblockResult, the uid).
 */
class BlackListDataSource {

    val blackList = MutableLiveData<Resource<BlackListModel>>()
    val unblockResult = MutableLiveData<Resource<Long>>()

    /** Loads the page after the cursor time ("" for the first). */
    fun setBlackListTimeText(time: String) {
        HttpWorkerWrapper.get(BlackListParam(time), RspNvwaDefault(BlackListModel::class.java), null, 0).subscribe({
            blackList.postValue(if (it.isSuccess) Resource.success(it.resultEntity) else Resource.error(it.errorMessage, null))
        }, { blackList.postValue(Resource.error(it.message, null)) })
    }

    /** Unblocks the user uid. */
    fun setBlackListTime(uid: Long) {
        HttpWorkerWrapper.post(UnblockParam(uid), RspNvwaDefault(BaseModel::class.java), null, 0).subscribe({
            unblockResult.postValue(if (it.isSuccess) Resource.success(uid) else Resource.error(it.errorMessage, uid))
        }, { unblockResult.postValue(Resource.error(it.message, uid)) })
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_BLOCK_LIST")
    class BlackListParam(var time: String) : NvwaParamEntity()

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = "SG_FEEDBACK_USER_UNBLOCK")
    class UnblockParam(var uid: Long) : NvwaParamEntity()
}
