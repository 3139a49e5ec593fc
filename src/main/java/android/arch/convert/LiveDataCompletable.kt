package android.arch.convert

import android.os.Looper
import androidx.lifecycle.LiveData
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/**
 * Completes when the LiveData delivers a value, null included. Deferred, the value it already
 * holds at subscription is skipped, so only a later one completes it.
 */
internal class LiveDataCompletable<T> constructor(
    private val liveData: LiveData<T>,
    private val deferred: Boolean = false
) : Completable() {

    override fun subscribeActual(observer: CompletableObserver) {
        // observeForever must be called on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(
                IllegalStateException(
                    "Expected to be called on the main thread but was " +
                        Thread.currentThread().name
                )
            )
            return
        }
        val liveDataObserver = LiveDataObserver(observer, deferred && liveData.value != null)
        observer.onSubscribe(liveDataObserver)
        liveData.observeForever(liveDataObserver)
    }

    private inner class LiveDataObserver(
        private val observer: CompletableObserver,
        private var skipCurrent: Boolean
    ) : MainThreadDisposable(), androidx.lifecycle.Observer<T> {

        override fun onChanged(value: T?) {
            if (isDisposed) return
            if (skipCurrent) {
                skipCurrent = false
                return
            }
            dispose()
            observer.onComplete()
        }

        override fun onDispose() {
            liveData.removeObserver(this)
        }
    }
}
