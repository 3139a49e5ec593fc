/*
 * Returns true on the main looper. Otherwise it gives the observer an empty disposable, as Rx
 * requires before onError, then fails it with an error naming the thread.
 */
package android.arch.convert

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposables.empty())
        observer.onError(
            IllegalStateException(
                "Expected to be called on the main thread but was " +
                    Thread.currentThread().name
            )
        )
        return false
    }
    return true
}
