package com.melvabex.gs.repository.mvi

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport

/**
 * 排除实例类型：只保留不是 [clazz] 实例的数据
 *
 * @param clazz 要排除的类型
 * @return 过滤后的 Observable
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T, U> Observable<T>.notOfType(clazz: Class<U>): Observable<T> {
    // This is the inverse of ofType. The element type stays T because no value is cast.
    return this.filter { !clazz.isInstance(it) }
}
