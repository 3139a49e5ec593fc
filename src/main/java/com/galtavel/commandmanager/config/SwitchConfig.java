package com.galtavel.commandmanager.config;

import androidx.annotation.NonNull;

/**
 * 总开关
 */
public class SwitchConfig {
    /**
     * The no-arg constructor is used by JSON parsing, and enabled then stays false.
     */
    public SwitchConfig() {
    }

    public static final SwitchConfig DEFAULT = new Builder().build();
    
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Only the builder's current value is copied, so later builder calls do not change this
     * instance.
     */
    public SwitchConfig(Builder builder) {
        this.enabled = builder.enabled;
    }



    private boolean enabled;

    /**
     * Builder for {@link SwitchConfig}s.创建总开关的构建类
     *
     */
    public static final class Builder {
        /**
         * This defaults to false, so DEFAULT is a disabled switch.
         */
        boolean enabled;
       
        /**
         * 设置是否启用,默认为false
         *
         * @param enabled Whether the switch is enabled.
         * @return The current {@link Builder}
         */
        @NonNull
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        
        /**
         * 构建总开关配置.
         *
         * @return A {@link SwitchConfig} built using the parameters in this {@link Builder}
         */
        @NonNull
        public SwitchConfig build() {
            return new SwitchConfig(this);
        }
    }
}
