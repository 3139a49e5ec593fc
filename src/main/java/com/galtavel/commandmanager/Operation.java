package com.galtavel.commandmanager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * An interface for an operation that can be enqueued.  The result is exposed
 * as a {@link LiveData} since operations might finish asynchronously.
 *
 */
public interface Operation {
    /**
     * The operation was successful.
     */
    OperationState.Success SUCCESS = new OperationState.Success();

    /**
     * The operation is in progress.
     */
    OperationState.InProgress IN_PROGRESS = new OperationState.InProgress();

    @NonNull
    LiveData<OperationState> getState();

    /**
     * The package-private constructor restricts subclasses to this package. Success, InProgress
     * and Failure are the shown ones.
     */
    abstract class OperationState {
        OperationState() {}

        /**
         * The state of a successful {@link Operation}.
         */
        public static final class Success extends OperationState {
            /**
             * The private constructor means SUCCESS is the only instance.
             */
            private Success() {}

            @Override
            @NonNull
            public String toString() {
                return "SUCCESS";
            }
        }

        /**
         * The state of an {@link Operation} that is still running.
         */
        public static final class InProgress extends OperationState {
            /**
             * The private constructor means IN_PROGRESS is the only instance.
             */
            private InProgress() {}

            @Override
            @NonNull
            public String toString() {
                return "IN_PROGRESS";
            }
        }

        /**
         * The state of a failed {@link Operation}, holding the cause.
         */
        public static final class Failure extends OperationState {
            private final Throwable throwable;

            public Failure(@NonNull Throwable throwable) {
                this.throwable = throwable;
            }

            @NonNull
            public Throwable getThrowable() {
                return this.throwable;
            }

            @NonNull
            @Override
            public String toString() {
                // A throwable without a message prints as "FAILURE (null)".
                return String.format("FAILURE (%s)", throwable.getMessage());
            }
        }
    }
}
