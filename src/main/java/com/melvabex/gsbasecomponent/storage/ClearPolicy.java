/*
 * Defines a disk-cleanup rule as two calls on a directory, one asking whether cleanup is due and
 * one doing it, plus a composite that joins several rules into one. Callers are expected to ask
 * needsClear before calling clear.
 */
package com.melvabex.gsbasecomponent.storage;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 自动清理磁盘策略
 */
public interface ClearPolicy {

    /**
     * 是否需要清理磁盘
     */
    @WorkerThread
    boolean needsClear(@NonNull File dir);

    /**
     * 清理磁盘
     */
    @WorkerThread
    void clear(@NonNull File dir);

    /**
     * CompositePolicy 用来生成一个组合策略
     */
    class CompositePolicy implements ClearPolicy {

        private final List<ClearPolicy> policies;

        CompositePolicy(@NonNull List<ClearPolicy> policies) {
            this.policies = Collections.unmodifiableList(policies);
        }

        @Override
        public boolean needsClear(@NonNull File dir) {
            // The first rule that reports true makes the whole composite due. An empty list gives
            // false.
            for (ClearPolicy policy : policies) {
                if (policy.needsClear(dir)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void clear(@NonNull File dir) {
            // Each rule is asked again here, so deletions made by one rule can stop a later rule
            // from running.
            for (ClearPolicy policy : policies) {
                if (policy.needsClear(dir)) {
                    policy.clear(dir);
                }
            }
        }
    }
}
