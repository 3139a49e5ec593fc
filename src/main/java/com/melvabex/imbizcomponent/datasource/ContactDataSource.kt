/*
 * Fetches contact data over HTTP and publishes each outcome to a LiveData: refreshContacts fills
 * contactList, and updateContact fills liveData. Both wrap a successful answer's entity in
 * Resource.success. Anything else, whether a server error or a thrown exception, becomes
 * Resource.error with its message and no data.
 */
package com.melvabex.imbizcomponent.datasource

import androidx.lifecycle.MutableLiveData
import app.network.http.request.annotation.ParamAnnotations
import com.melvabex.gsbasecomponent.http.ApiKeys
import com.melvabex.gsbasecomponent.http.Resource
import com.melvabex.imbizcomponent.entity.ContactEntity
import com.melvabex.imbizcomponent.entity.ContactListEntity
import com.obronix.common.network.api.HttpWorkerWrapper
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault

/** The user's contacts (contactList, the friends by letter) and the user a search by id found (liveData). */
class ContactDataSource {

    val contactList = MutableLiveData<Resource<ContactListEntity>>()
    val liveData = MutableLiveData<Resource<ContactEntity>>()

    fun refreshContacts(type: Int) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, observers get only the last one.
        HttpWorkerWrapper.get(ContactListParam(type), RspNvwaDefault(ContactListEntity::class.java), null, 0).subscribe({
            contactList.postValue(if (it.isSuccess) Resource.success(it.resultEntity) else Resource.error(it.errorMessage, null))
        }, { contactList.postValue(Resource.error(it.message, null)) })
    }

    /** Looks up the user whose id is id, for the user userId. */
    fun updateContact(userId: Long, id: String) {
        // The search follows the same path as the contact list but publishes into liveData, so
        // each new search replaces the previous result.
        HttpWorkerWrapper.get(ContactSearchParam(userId, id), RspNvwaDefault(ContactEntity::class.java), null, 0).subscribe({
            liveData.postValue(if (it.isSuccess) Resource.success(it.resultEntity) else Resource.error(it.errorMessage, null))
        }, { liveData.postValue(Resource.error(it.message, null)) })
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = ApiKeys.USER_RELATIONSHIP_LIST_FOLLOW)
    class ContactListParam(var type: Int) : NvwaParamEntity()

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder::class, urlKey = ApiKeys.SG_USER_INFO)
    class ContactSearchParam(var uid: Long, var id: String) : NvwaParamEntity()
}
