/*
 * Picks one of two values by a predicate and registers a Disposable with a CompositeDisposable.
 */
package com.melvabex.gscommoncomponent.d

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

inline fun <T> pickIf(a: T, b: T, predictor: () -> Boolean): T {
    return if (predictor()) a else b
}

fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}
