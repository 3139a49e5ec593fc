package com.galtavel.commandmanager.config;

import androidx.annotation.NonNull;

/**
 * 定时
 */
public class TimingConfig {
    public TimingConfig() {
    }
    
    /**
     * DEFAULT never calls setDelayMillis, so its delay is 0 and skips the one-minute check.
     */
    public static final TimingConfig DEFAULT = new Builder().build();
    /**
     * One minute: 1 * 60 * 1000 = 60000 ms.
     */
    private static final long MIN_DELAY_MILLIS = 1 * 60 * 1000L;
    public long getDelayMillis() {
        return delayMillis;
    }

    public TimingConfig(Builder builder) {
        this.delayMillis = builder.delayMillis;
    }
    
    /**
     * Unlike Builder.setDelayMillis, this setter applies no minimum.
     */
    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }


    private long delayMillis;

    /**
     * Builder for {@link TimingConfig}s.创建定时配置的构建类
     *
     */
    public static final class Builder {
        long delayMillis;
        
        /**
         * 设置执行延时时间,不能小于1分钟,否则抛出RuntimeException
         *
         * @param delayMillis Set a time delay for this {@link TimingConfig} in milliseconds.
         * @return The current {@link Builder}
         */
        @NonNull
        public Builder setDelayMillis(long delayMillis) {
            // The value is stored before the check, so a rejected value stays in the builder if
            // the exception is caught.
            this.delayMillis = delayMillis;
            // Exactly 60000 is accepted, while 59999 throws.
            if (delayMillis < MIN_DELAY_MILLIS) {
                throw new RuntimeException("GaiaTimingStrategy \u5b9a\u65f6\u7b56\u7565: \u65f6\u95f4\u6700\u4f4e\u4e0d\u80fd\u5c0f\u4e8e1\u5206\u949f");
            }
            return this;
        }

        
        /**
         * 构建定时配置
         *
         * @return A {@link TimingConfig} built using the parameters in this {@link Builder}
         */
        @NonNull
        public TimingConfig build() {
            return new TimingConfig(this);
        }
    }
}
