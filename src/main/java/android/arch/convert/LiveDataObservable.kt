/*
 * Turns a LiveData into an RxJava Observable. Each subscription made on the main thread registers
 * an inner observer with observeForever, and that observer forwards changed values as onNext. A
 * null value becomes valueIfNull when one was given; otherwise the subscription is disposed and
 * fails with ReactiveStreamNullElementException. Disposing removes the observer from the LiveData.
 */
package android.arch.convert

import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class LiveDataObservable<T> constructor(
    private val liveData: LiveData<T>,
    private val valueIfNull: T? = null
) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        if (!checkMainThread(observer)) return
        val liveDataObserver = LiveDataObserver(observer)
        // The observer gets its disposable before observeForever is called, because LiveData can
        // deliver its current value straight away.
        observer.onSubscribe(liveDataObserver)
        liveData.observeForever(liveDataObserver)
    }

    private inner class LiveDataObserver(
        private val observer: Observer<in T>
    ) : MainThreadDisposable(), androidx.lifecycle.Observer<T> {

        override fun onChanged(value: T?) {
            if (isDisposed) return
            if (value == null) {
                if (valueIfNull != null) {
                    observer.onNext(valueIfNull)
                } else {
                    dispose()
                    observer.onError(
                        ReactiveStreamNullElementException(
                            "convert liveData value t to RxJava " +
                                "onNext(t), t cannot be null"
                        )
                    )
                }
            } else {
                observer.onNext(value)
            }
        }

        override fun onDispose() {
            liveData.removeObserver(this)
        }
    }
}
