package com.galtavel.commandmanager.config;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.NetworkType;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * 约束
 */
public  class ConstraintConfig {


    /**
     * The no-arg constructor lets JSON parsing create an instance and then fill the public fields.
     */
    public ConstraintConfig() {
    }
    
    /**
     * DEFAULT holds NOT_REQUIRED, all four flags false, and both delays -1.
     */
    public static final ConstraintConfig DEFAULT = new Builder().build();

    /**
     * These initial values apply only to the no-arg constructor. The full constructor overwrites
     * every field.
     */
    public NetworkType networkType = NetworkType.NOT_REQUIRED;

    public boolean requiresCharging;

    public boolean requiresDeviceIdle;

    public boolean requiresBatteryNotLow;

    public boolean requiresStorageNotLow;



    /**
     * -1 is what remains when no delay setter is called. Both delays are kept in milliseconds.
     */
    public long contentUpdateDelayMillis = -1;

    public long maxContentDelayMillis = -1;

    /**
     * The parameter order is network, battery, idle, storage, charging, then the two delays. Four
     * adjacent booleans can be swapped without any compile error, so callers must keep this order.
     */
    public ConstraintConfig(@NonNull NetworkType requiredNetworkType, @NonNull boolean requiresBatteryNotLow, @NonNull boolean requiresDeviceIdle, @NonNull boolean requiresStorageNotLow,@NonNull boolean requiresCharging,
                                @NonNull long contentUpdateDelayMillis, @NonNull long maxContentDelayMillis) {
        this.networkType = requiredNetworkType;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.requiresCharging = requiresCharging;
        this.contentUpdateDelayMillis = contentUpdateDelayMillis;
        this.maxContentDelayMillis = maxContentDelayMillis;

    }



    public static final class Builder {
        private NetworkType networkType;
        private boolean requiresCharging;
        private boolean requiresDeviceIdle;
        private boolean requiresBatteryNotLow;
        private boolean requiresStorageNotLow;


        private long contentUpdateDelayMillis;
        private long maxContentDelayMillis;

        /**
         * The booleans stay false unless a setter is called.
         */
        public Builder() {
            networkType = NetworkType.NOT_REQUIRED;
            contentUpdateDelayMillis = -1;
            maxContentDelayMillis = -1;
        }
        
        /**
         * 指定运行命令所需的网络类型。例如，{@link NetworkType#UNMETERED} 表示作业不允许蜂窝网络。
         *
         * @param networkType The type of network required for the command to run.
         * @return The current {@link Builder}
         */
        @NonNull
        public Builder setRequiredNetworkType(@NonNull NetworkType networkType) {
            // No null check is made, so a null network type passes through to build().
            this.networkType = networkType;
            return this;
        }
        
        /**
         * 请求在设备的电池未低时运行某些工作。
         *
         * @param requiresBatteryNotLow Set this to {@code true} if your worker requires a
         *                              minimum battery threshold in order to run. The default
         *                              value is {@code false}.
         * @return The current Builder instance
         */
        @NonNull
        public Builder setRequiresBatteryNotLow(boolean requiresBatteryNotLow) {
            this.requiresBatteryNotLow = requiresBatteryNotLow;
            return this;
        }
        
        /**
         * Sets whether the job requires the device to be idle before it is run.
         *
         * @param requiresDeviceIdle {@code true} to specify that an app requires the device to be
         *                           idle to run the work.
         * @return The current {@link Builder} instance
         */
        @NonNull
        @RequiresApi(23)
        public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
            this.requiresDeviceIdle = requiresDeviceIdle;
            return this;
        }
        /**
         * Sets whether the job requires the device to be charging.
         *
         * @param requiresCharging {@code true} to specify that an app requires the device to be
         *                         charging prior to running work.
         * @return The current {@link Builder} instance
         */
        @NonNull
        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }
        /**
         * Sets whether the job requires the user's storage not be in a low state.
         *
         * @param requiresStorageNotLow {@code true} to specify that an app requires storage not
         *                              be low in order to run the job.
         * @return The current {@link Builder} instance
         */
        @NonNull
        public Builder setRequiresStorageNotLow(boolean requiresStorageNotLow) {
            this.requiresStorageNotLow = requiresStorageNotLow;
            return this;
        }


        
        /**
         * Sets the content update delay.
         *
         * @param duration The length of the delay.
         * @param timeUnit The units for {@code duration}.
         * @return the current {@link Builder} instance
         */
        @NonNull
        @RequiresApi(24)
        public Builder setContentUpdateDelay(long duration, @NonNull TimeUnit timeUnit) {
            // Example: 2 seconds gives 2000. TimeUnit.toMillis saturates at Long.MAX_VALUE instead
            // of overflowing, and a negative duration is stored as is.
            this.contentUpdateDelayMillis = timeUnit.toMillis(duration);
            return this;
        }
        
        /**
         * Sets the content update delay as a {@link Duration}.
         *
         * @param duration The {@link Duration} of the delay.
         * @return the current {@link Builder} instance
         */
        @NonNull
        @RequiresApi(26)
        public Builder setContentUpdateDelay(Duration duration) {
            // Duration.toMillis throws ArithmeticException if the value does not fit in a long.
            this.contentUpdateDelayMillis = duration.toMillis();
            return this;
        }



        
        /**
         * Sets the maximum content delay.
         *
         * @param duration The length of the delay.
         * @param timeUnit The units for {@code duration}.
         * @return the current {@link Builder} instance
         */
        @NonNull
        @RequiresApi(24)
        public Builder setMaxContentDelay(long duration, @NonNull TimeUnit timeUnit) {
            // Same conversion as the content update delay: 3 minutes gives 180000.
            this.maxContentDelayMillis = timeUnit.toMillis(duration);
            return this;
        }
        
        /**
         * Sets the maximum content delay as a {@link Duration}.
         *
         * @param duration The {@link Duration} of the delay.
         * @return the current {@link Builder} instance
         */
        @NonNull
        @RequiresApi(26)
        public Builder setMaxContentDelay(Duration duration) {
            this.maxContentDelayMillis = duration.toMillis();
            return this;
        }


        @NonNull
        public ConstraintConfig build() {
            // The arguments follow the constructor's order, which differs from the field order
            // above.
            return new ConstraintConfig(
                networkType,
                requiresBatteryNotLow,
                requiresDeviceIdle,
                requiresStorageNotLow,
                    requiresCharging,
                contentUpdateDelayMillis,
                maxContentDelayMillis);
        }
    }
}
