/*
 * Static entry points that build RxJava sources from a LiveData, all callable from Java through
 * JvmStatic. The Observable variants construct LiveDataObservable. The Flowable, Single and Maybe
 * variants are derived from that Observable, so they share its main-thread check and its null
 * handling. Overloads that take valueIfNull emit it in place of null values.
 */
package android.arch.convert

import androidx.lifecycle.LiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Converts a [LiveData] into RxJava sources.
 */
object LiveDataReactiveStreams {
    @JvmStatic
    fun <T> toObservable(
        liveData: LiveData<T>
    ): Observable<T> {
        return LiveDataObservable(liveData)
    }

    @JvmStatic
    fun <T> toObservable(
        liveData: LiveData<T>,
        valueIfNull: T
    ): Observable<T> {
        return LiveDataObservable(liveData, valueIfNull)
    }

    @JvmStatic
    fun <T> toFlowable(
        liveData: LiveData<T>
    ): Flowable<T> {
        // LATEST keeps only the newest value while the subscriber has not requested more, which
        // fits LiveData's habit of keeping only the latest value.
        return toObservable(liveData).toFlowable(BackpressureStrategy.LATEST)
    }

    @JvmStatic
    fun <T> toFlowable(
        liveData: LiveData<T>,
        valueIfNull: T
    ): Flowable<T> {
        return toObservable(liveData, valueIfNull).toFlowable(BackpressureStrategy.LATEST)
    }

    @JvmStatic
    fun <T> toCompletable(
        liveData: LiveData<T>
    ): Completable {
        return LiveDataCompletable(liveData)
    }

    @JvmStatic
    fun <T> toCompletableDeferred(
        liveData: LiveData<T>
    ): Completable {
        return LiveDataCompletable(liveData, true)
    }

    @JvmStatic
    fun <T> toSingle(
        liveData: LiveData<T>
    ): Single<T> {
        // Takes the first value and then unsubscribes. If the Observable fails first, for example
        // on a null value with no fallback, the Single fails with that error.
        return toObservable(liveData).firstOrError()
    }

    @JvmStatic
    fun <T> toSingle(
        liveData: LiveData<T>,
        valueIfNull: T
    ): Single<T> {
        return toObservable(liveData, valueIfNull).firstOrError()
    }

    @JvmStatic
    fun <T> toMaybe(
        liveData: LiveData<T>
    ): Maybe<T> {
        return toObservable(liveData).firstElement()
    }

    @JvmStatic
    fun <T> toMaybe(
        liveData: LiveData<T>,
        valueIfNull: T
    ): Maybe<T> {
        return toObservable(liveData, valueIfNull).firstElement()
    }
}
