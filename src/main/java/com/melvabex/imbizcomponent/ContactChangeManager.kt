/*
 * Keeps one process-wide map from contact uid to the last operation code recorded for it; for
 * example, the report screen stores OPERATION_TYPE_3 after a successful report. The map exists
 * only between initContactChangedInfo and releaseContactChangedInfo, and add or remove calls
 * outside that window do nothing because of the null-safe calls.
 */
package com.melvabex.imbizcomponent

import android.util.Log

object ContactChangeManager {

    const val OPERATION_TYPE_1 = 1
    const val OPERATION_TYPE_2 = 2
    const val OPERATION_TYPE_3 = 3 // 举报

    private var contactChangedInfo: HashMap<Long, Int>? = null
    fun getContactChangedInfo(): HashMap<Long, Int>? {
        return contactChangedInfo
    }

    fun initContactChangedInfo() {
        if (contactChangedInfo != null) {
            contactChangedInfo?.clear()
        } else {
            contactChangedInfo = HashMap<Long, Int>()
        }
    }

    fun releaseContactChangedInfo() {
        contactChangedInfo?.clear()
        contactChangedInfo = null
    }

    fun addContactChangedInfo(uid: Long, operation: Int) {
        Log.d("ContactChangeManager", "addContactChangedInfo---uid:" + uid + "---operation:" + operation)
        // put overwrites any earlier entry, so each uid keeps only its latest operation.
        contactChangedInfo?.put(uid, operation)
    }

    fun removeContactChangedInfo(uid: Long) {
        Log.d("ContactChangeManager", "removeContactChangedInfo---uid:" + uid)
        contactChangedInfo?.remove(uid)
    }
}
