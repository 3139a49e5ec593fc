/*
 * Shared holder for status bar settings: whether the bar is translucent, its colour, and its
 * height in pixels. The setters return the instance so calls can be chained. Values stay false or
 * 0 until set, and the class only stores them.
 */
package com.melvabex.gsbasecomponent.statusbar;

import androidx.annotation.Px;

public class StatusBarConfig {


    private boolean translucent;

    private int barColor;

    private int barHeight;

    public static StatusBarConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    private StatusBarConfig() {
    }

    public StatusBarConfig setTranslucent(boolean translucent) {
        this.translucent = translucent;
        return this;
    }

    public StatusBarConfig setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public int getBarColor() {
        return barColor;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    // 单例 策略
    private static class ConfigHolder {
        /**
         * The holder class loads on the first getInstance call, so the instance is created lazily
         * and class initialisation makes that creation thread-safe.
         */
        private static final StatusBarConfig INSTANCE = new StatusBarConfig();
    }

    public StatusBarConfig setBarHeight(@Px int barHeight) {
        this.barHeight = barHeight;
        return this;
    }

    public int getBarHeight() {
        return barHeight;
    }
}
