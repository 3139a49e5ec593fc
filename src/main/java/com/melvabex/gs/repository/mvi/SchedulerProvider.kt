/*
 * Names four schedulers by role; AppSchedulerProvider maps each to a concrete scheduler.
 */
package com.melvabex.gs.repository.mvi

import io.reactivex.Scheduler

interface SchedulerProvider {
    val mainThreadScheduler: Scheduler
    val computationScheduler: Scheduler
    val singleScheduler: Scheduler
    val ioScheduler: Scheduler
}
