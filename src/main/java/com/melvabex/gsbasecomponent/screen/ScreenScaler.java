/*
 * Converts design sizes to screen pixels as value × screen size ÷ design size, reading both sizes
 * from ScreenConfig on every call; scaleHeight and scaleWidthCeil round up, scaleWidth truncates.
 */
package com.melvabex.gsbasecomponent.screen;

import android.util.Log;

public class ScreenScaler {


    public static int scaleHeight(int value) {
        int height = ScreenConfig.getInstance().getScreenHeight();
        int baseHeight = ScreenConfig.getInstance().getDesignHeight();
        // With screen 1920 and design 1280, value 100 gives 150 exactly, while value 101 gives
        // 151.5, returned as 152.
        int result = value * height;
        if (result % baseHeight == 0) {
            Log.d("xiaoyu", "screenHeight/2 = " + (height / 2) + " real = " + result / baseHeight);
            return result / baseHeight;
        }
        Log.d("xiaoyu", "screenHeight/2 = " + (height / 2) + " real = " + (1 + result / baseHeight));
        return 1 + result / baseHeight;


    }

    public static int scaleWidth(int value) {
        int width = ScreenConfig.getInstance().getScreenWidth();
        int baseWidth = ScreenConfig.getInstance().getDesignWidth();
        // With design 750 and screen 1080, value 1 gives 1.44, truncated to 1.
        float real = value * 1f / baseWidth;
        return (int) (real * width);
    }

    public static int scaleWidthCeil(int value) {
        int width = ScreenConfig.getInstance().getScreenWidth();

        int baseWidth = ScreenConfig.getInstance().getDesignWidth();
        int result = value * width;
        if (result % baseWidth == 0) {
            return result / baseWidth;
        } else {
            return 1 + result / baseWidth;
        }

    }
}
