/*
 * Exposes a network-state value as an Android LiveData of Int for observers.
 */
package com.melvabex.gscommoncomponent.service

import androidx.lifecycle.LiveData

interface IntLiveDataSource {
    fun getNetworkState():LiveData<Int>
}
