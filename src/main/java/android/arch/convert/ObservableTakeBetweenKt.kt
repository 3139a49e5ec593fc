/*
 * Adds takeBetween to Observable, wrapping ObservableTakeBetween through RxJavaPlugins.onAssembly
 * so that any installed assembly hooks apply.
 */
package android.arch.convert

import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins

fun <T, U> Observable<T>.takeBetween(
    other: Observable<U>,
    start: U,
    end: U
): Observable<T> {
    return RxJavaPlugins.onAssembly(ObservableTakeBetween(this, other, start, end))
}
