/*
 * Thin view-model wrapper that forwards blacklist time values, given as a number or as text, to
 * its own BlackListDataSource instance.
 */
package com.melvabex.gscommoncomponent.setting.blacklist

import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.gscommoncomponent.setting.datasource.BlackListDataSource

class BlackListManager: BaseViewModel() {

    val dataSource = BlackListDataSource()

    fun setBlackListTime(time: Long) {
        dataSource.setBlackListTime(time)
    }

    fun setBlackListTimeText(time: String) {
        dataSource.setBlackListTimeText(time)
    }

}
