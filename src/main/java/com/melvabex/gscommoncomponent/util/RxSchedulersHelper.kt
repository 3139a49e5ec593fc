/*
 * Provides one shared SingleTransformer that subscribes upstream work on the IO scheduler and
 * delivers results on the Android main thread.
 */
package com.melvabex.gscommoncomponent.util

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxSchedulersHelper {
    companion object {
        fun <T> rxSchedulerHelper(): SingleTransformer<T, T> {
            // The unchecked cast works because the transformer never touches elements, so the same
            // singleton serves every T.
            return SchedulerTransformer as SingleTransformer<T, T>
        }
        private object SchedulerTransformer : SingleTransformer<Any, Any> {
            override fun apply(upstream: Single<Any>): Single<Any> {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }

        }
    }
}
