package com.melvabex.imbizcomponent.fragment.msgcenter

import androidx.lifecycle.MutableLiveData
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.gscommoncomponent.d.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.java.KoinJavaComponent

/**
 * The chat screen's view model: whether the follow tip shows (true while the peer of a private
 * chat is neither the user nor the user's friend).
 */
class ChatViewModel : BaseViewModel() {
    val concernSomeoneLiveData = MutableLiveData<Boolean>()
    private val userRepository: GSUserRepository by KoinJavaComponent.inject(GSUserRepository::class.java)
    private val disposables = CompositeDisposable()

    fun checkConcern(uid: Long) {
        userRepository.getHomePge(GSUserAction.GetUserHomeAction(uid))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ concernSomeoneLiveData.value = !it.isBuddy && !it.isMe }, {})
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
