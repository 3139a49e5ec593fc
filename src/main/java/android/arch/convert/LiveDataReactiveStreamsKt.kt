/*
 * Kotlin extension forms of the LiveDataReactiveStreams conversions. Each one passes its receiver
 * LiveData, and any valueIfNull, unchanged to the matching static method.
 */
package android.arch.convert

import androidx.lifecycle.LiveData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

private fun <T> LiveData<T>.toObservable(): Observable<T> {
    return LiveDataReactiveStreams.toObservable(this)
}

/**
 * Supplying valueIfNull selects the overload that emits this value in place of null LiveData
 * values, instead of failing the stream.
 */
private fun <T> LiveData<T>.toObservable(
    valueIfNull: T
): Observable<T> {
    return LiveDataReactiveStreams.toObservable(this, valueIfNull)
}

private fun <T> LiveData<T>.toFlowable(): Flowable<T> {
    return LiveDataReactiveStreams.toFlowable(this)
}

private fun <T> LiveData<T>.toFlowable(
    valueIfNull: T
): Flowable<T> {
    return LiveDataReactiveStreams.toFlowable(this, valueIfNull)
}

private fun <T> LiveData<T>.toCompletable(): Completable {
    return LiveDataReactiveStreams.toCompletable(this)
}

/**
 * Passes through to toCompletableDeferred, which builds LiveDataCompletable with its second
 * argument set to true.
 */
private fun <T> LiveData<T>.toCompletableDeferred(): Completable {
    return LiveDataReactiveStreams.toCompletableDeferred(this)
}

private fun <T> LiveData<T>.toSingle(): Single<T> {
    return LiveDataReactiveStreams.toSingle(this)
}

private fun <T> LiveData<T>.toSingle(
    valueIfNull: T
): Single<T> {
    return LiveDataReactiveStreams.toSingle(this, valueIfNull)
}

private fun <T> LiveData<T>.toMaybe(): Maybe<T> {
    return LiveDataReactiveStreams.toMaybe(this)
}

private fun <T> LiveData<T>.toMaybe(
    valueIfNull: T
): Maybe<T> {
    return LiveDataReactiveStreams.toMaybe(this, valueIfNull)
}
