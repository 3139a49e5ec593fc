/*
 * Adds filter to Single, building SingleFilterSingle through RxJavaPlugins.onAssembly so that
 * assembly hooks apply.
 */
package android.arch.convert

import io.reactivex.Single
import io.reactivex.functions.Predicate
import io.reactivex.plugins.RxJavaPlugins

fun <T> Single<T>.filter(predicate: Predicate<in T>): Single<T> {
    return RxJavaPlugins.onAssembly(SingleFilterSingle(this, predicate))
}
