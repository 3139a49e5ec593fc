/*
 * Holds one shared screen size in pixels next to a fixed design size.
 */
package com.melvabex.gsbasecomponent.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels and the 750×1334 design that layout sizes are drawn against.
 */
public class ScreenConfig {
    private static final ScreenConfig INSTANCE = new ScreenConfig();
    /**
     * Until init runs, the screen size equals the design size, so the screen-to-design ratio is 1.
     */
    private int screenWidth = 750;
    private int screenHeight = 1334;

    public static ScreenConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Each call overwrites both values with the current display metrics.
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return 750;
    }

    public int getDesignHeight() {
        return 1334;
    }
}
