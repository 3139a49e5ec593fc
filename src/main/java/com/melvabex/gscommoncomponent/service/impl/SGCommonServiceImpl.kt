package com.melvabex.gscommoncomponent.service.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvabex.gscommoncomponent.service.IntLiveDataSource
import com.melvabex.gscommoncomponent.service.IntReceiver

/**
 * Holds the network state: what accept receives is what getNetworkState's observers see.
 */
class SGCommonServiceImpl : IntReceiver, IntLiveDataSource {
    private val networkState = MutableLiveData<Int>()

    override fun accept(index: Int) {
        networkState.postValue(index)
    }

    override fun getNetworkState(): LiveData<Int> = networkState
}
