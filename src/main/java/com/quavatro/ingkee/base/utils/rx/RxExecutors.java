package com.quavatro.ingkee.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * The RxJava schedulers as executors, for code that takes an Executor or runs periodic work.
 */
public final class RxExecutors {

    public static final RxExecutor Io = new RxExecutor(Schedulers.io());
    public static final RxExecutor Computation = new RxExecutor(Schedulers.computation());

    private RxExecutors() {
    }

    public static final class RxExecutor implements Executor {
        private final Scheduler scheduler;

        RxExecutor(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void execute(Runnable command) {
            final Scheduler.Worker worker = scheduler.createWorker();
            worker.schedule(() -> {
                try {
                    command.run();
                } finally {
                    worker.unsubscribe();
                }
            });
        }

        /**
         * Runs the task after initialDelay and then every period until the returned subscription
         * is unsubscribed.
         */
        public Subscription schedulePeriodically(Runnable task, long initialDelay, long period, TimeUnit unit) {
            Scheduler.Worker worker = scheduler.createWorker();
            worker.schedulePeriodically(task::run, initialDelay, period, unit);
            return worker;
        }
    }
}
