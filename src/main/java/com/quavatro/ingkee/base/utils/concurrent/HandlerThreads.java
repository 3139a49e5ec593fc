/*
 * Gives the process one shared background HandlerThread through a Guava memoizing supplier. The
 * thread is created and started on the first get(), and every later get() returns that same
 * thread.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.HandlerThread;
import android.os.Process;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class HandlerThreads {

    /**
     * One background looper thread for the process, started on the first get().
     */
    public static final Supplier<HandlerThread> backgroundThread = Suppliers.memoize(new Supplier<HandlerThread>() {
        @Override
        public HandlerThread get() {
            HandlerThread thread = new HandlerThread("Inke-Handler-Background", Process.THREAD_PRIORITY_BACKGROUND);
            // Started before it is returned, so callers can take its Looper at once.
            thread.start();
            return thread;
        }
    });
}
