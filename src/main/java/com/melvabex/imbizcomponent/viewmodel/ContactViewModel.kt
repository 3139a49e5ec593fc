/*
 * Exposes contact refresh and update to the UI by forwarding each call, arguments unchanged, to
 * the ContactDataSource this view model creates.
 */
package com.melvabex.imbizcomponent.viewmodel

import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.imbizcomponent.datasource.ContactDataSource

class ContactViewModel : BaseViewModel() {
    val contactDataSource = ContactDataSource()

    fun refreshContacts(type: Int) {
        contactDataSource.refreshContacts(type)
    }

    fun updateContact(userId: Long, id: String) {
        contactDataSource.updateContact(userId, id)
    }
}
