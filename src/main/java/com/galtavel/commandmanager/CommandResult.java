package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.data.InOutConfig;

/**
 * 命令结果：success、failure、retry
 */
public class CommandResult {

    /**
     * A result indicating that a command has succeeded.
     */
    // 成功结果
    static final class Success<O extends InOutConfig>  extends CommandResult {
        /**
         * The no-argument constructor leaves outputData null, so readers of getOutputData must
         * handle null.
         */
        private final O outputData;

        public Success() {
            this(null);
        }

        public Success(@NonNull O outputData) {
            this.outputData = outputData;
        }

        public O getOutputData() {
            return outputData;
        }

        @Override
        public String toString() {
            // Prints the output through its own toString. A null output prints as "null".
            return "GaiaSuccess {" +
                    "mOutputData=" + outputData +
                    '}';
        }
    }

    /**
     * A result indicating that a command has failed.
     */
    // 失败结果
    public static final class Failure<O extends InOutConfig>  extends CommandResult {
        /**
         * The no-argument constructor leaves outputData null here too. Failure is public while
         * Success and Retry are package-private, so only Failure can be built outside this
         * package.
         */
        private final O outputData;

        public Failure() {
            this(null);
        }

        public Failure(@NonNull O outputData) {
            this.outputData = outputData;
        }

        public O getOutputData() {
            return outputData;
        }

        @Override
        public String toString() {
            return "GaiaFailure {" +
                    "mOutputData=" + outputData +
                    '}';
        }
    }

    /**
     * A result indicating that a command needs to be retried.
     */
    //需要重试的结果
    static final class Retry  extends CommandResult {
    }

}
