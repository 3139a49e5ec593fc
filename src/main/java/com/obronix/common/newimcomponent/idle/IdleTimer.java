/*
 * Folds bursts of activity into one idle callback per timeout. onActivity counts events under the
 * instance lock and starts a one-shot RxJava timer only when none is live. When the timer fires on
 * the io scheduler, it zeroes the count and notifies the listener if anything was counted.
 */
package com.obronix.common.newimcomponent.idle;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 超时后若期间有过活动，则清零计数并回调监听
 */
public class IdleTimer {
    private IdleListener listener;
    private long timeoutMillis = 5000;
    private Subscription timerSubscription = null;
    /**
     * Events since the last firing. For example, with the default 5000 ms, events at 0, 2 s and 4
     * s raise it to 3; at 5 s it is reset to 0 and onIdle runs once.
     */
    private int pendingCount = 0;

    public IdleTimer() {

    }

    public void cancel() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    public void restartTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }

        // Observable.timer emits once and completes, which ends the subscription, so onActivity
        // later sees isUnsubscribed() as true and starts a fresh wait.
        timerSubscription = Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The same monitor as the synchronized onActivity, so a count raised just
                        // before firing is not lost between the check and the reset.
                        synchronized (IdleTimer.this) {
                            if (pendingCount == 0) {
                                return;
                            }
                            pendingCount = 0;
                        }
                        if (listener != null) {
                            listener.onIdle();
                        }
                    }
                });
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setListener(IdleListener listener) {
        this.listener = listener;
    }

    public synchronized void onActivity() {
        pendingCount++;
        // Only starts a wait when none is live or the count was just reset, so further activity
        // does not push the callback back.
        if (pendingCount == 1 || timerSubscription == null || timerSubscription.isUnsubscribed()) {
            restartTimer();
        }
    }

    public interface IdleListener {
        void onIdle();
    }
}
