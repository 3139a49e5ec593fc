/*
 * Maps each SchedulerProvider role to the matching RxAndroid or RxJava scheduler.
 */
package com.melvabex.gs.repository.mvi

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {
    /**
     * Each getter looks the scheduler up on every access rather than storing it.
     */
    override val mainThreadScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()
    override val computationScheduler: Scheduler
        get() = Schedulers.computation()
    override val singleScheduler: Scheduler
        get() = Schedulers.single()
    override val ioScheduler: Scheduler
        get() = Schedulers.io()
}
