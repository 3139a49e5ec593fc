package android.arch.convert

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

/**
 * Passes on the source's items only after other has emitted start, and completes when other
 * emits end. Errors from either side end the stream.
 */
internal class ObservableTakeBetween<T, U>(
    private val source: ObservableSource<T>,
    private val other: ObservableSource<U>,
    private val start: U,
    private val end: U
) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        // publish shares one subscription to other between the start and the end signal.
        Observable.wrap(other).publish { signals ->
            Observable.wrap(source)
                .skipUntil(signals.filter { it == start })
                .takeUntil(signals.filter { it == end })
        }.subscribe(observer)
    }
}
