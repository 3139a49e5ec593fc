/*
 * Filters a Single. Each subscription wraps the downstream observer in FilterSingleObserver, which
 * subscribes to the source, hands itself downstream as the disposable and tests the success value
 * with the predicate. Only a value that passes the test is forwarded as onSuccess. Errors from the
 * source, and errors thrown by the predicate, go to onError.
 */
package android.arch.convert

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Predicate
import io.reactivex.internal.disposables.DisposableHelper

internal class SingleFilterSingle<T>(
    private val source: SingleSource<T>,
    private val predicate: Predicate<in T>
) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(FilterSingleObserver<T>(observer, predicate))
    }

    private class FilterSingleObserver<T>(
        val downstream: SingleObserver<in T>,
        val predicate: Predicate<in T>
    ) : SingleObserver<T>, Disposable {

        var upstream: Disposable? = null

        override fun dispose() {
            val current = upstream
            // The observer is marked as disposed before the old upstream is disposed, so
            // isDisposed reports true at once.
            upstream = DisposableHelper.DISPOSED
            current?.dispose()
        }

        override fun isDisposed(): Boolean {
            val current = upstream
            // A null upstream means onSubscribe has not run yet, and this state also counts as
            // disposed.
            return current == null || current.isDisposed
        }

        override fun onSubscribe(d: Disposable) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d
                downstream.onSubscribe(this)
            }
        }

        override fun onSuccess(value: T) {
            val test: Boolean
            try {
                test = predicate.test(value)
            } catch (e: Throwable) {
                Exceptions.throwIfFatal(e)
                onError(e)
                return
            }

            if (test) {
                downstream.onSuccess(value)
            }
        }

        override fun onError(e: Throwable) {
            downstream.onError(e)
        }
    }
}
