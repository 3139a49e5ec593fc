/*
 * Static helpers that make the status bar transparent or translucent, switch its icons between
 * dark and light, and measure its height. On builds where DeviceRom.isMiui or isFlyme is true, the
 * dark-icon switch works by reflection on vendor-only window fields and methods. Elsewhere it uses
 * the platform SYSTEM_UI_FLAG_LIGHT_STATUS_BAR flag. setDarkStatusBar and the private apply
 * methods make the bar transparent first and set the icon flags afterwards, because each
 * setSystemUiVisibility call replaces the whole flag set rather than adding to it.
 * needsStatusBarCompat and getStatusBarHeight are used by the suit base classes to decide on the
 * top padding and to size it.
 */
package com.quavatro.ingkee.base.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.quavatro.ingkee.base.ui.image.DeviceRom;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     *
     * @return boolean 成功执行返回true
     */
    private static boolean applyMeizuStatusBarDark(Window window) {
        if (window == null) {
            return false;
        }
        // Each reflective lookup throws when the window's LayoutParams lacks these fields; that
        // lands in the catch and yields false before anything is changed.
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null receiver; the current flags
            // come from this window's own LayoutParams.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);

            // OR sets only the dark-icon bit and keeps any other vendor bits already present.
            int newValue = value | bit;
            meizuFlags.setInt(lp, newValue);
            // The bar is made transparent first, so the light-status-bar flags below are the last
            // visibility value written.
            applyTranslucentFlags(window);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }

            // The modified flags only reach the window when the params are written back here.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 设置状态栏图标为深色miui风格
     *
     * @param window 需要设置的窗口
     *
     * @return boolean 成功执行返回true
     */
    private static boolean applyMiuiStatusBarDark(Window window) {
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            // Throws ClassNotFoundException when this vendor class is absent, so such builds
            // return false here without touching the window.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the receiver argument passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags is looked up on the window's runtime class because it is not part of
            // the public Window API.
            Method extraFlagField =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            // The translucent and visibility changes happen before the invoke, so if the invoke
            // throws they stay applied even though the method returns false.
            applyTranslucentFlags(window);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
            // Passing the flag as both arguments turns the dark-mode bit on.
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 设置状态栏为黑色字体
     *
     * @param window 需要设置的窗口
     *
     * @return boolean 成功执行返回true
     */
    public static boolean setStatusBarLightMode(@Nullable Window window) {
        boolean result = false;

        // The device model MP1503 is excluded outright and always gets false.
        if ("MP1503".equals(Build.MODEL)) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return false;
        }

        if (window == null) {
            return false;
        }

        // On M and later the result is always true: MIUI reflection is tried first, and when it
        // fails the platform light-status-bar flag is applied directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (applyMiuiStatusBarDark(window)) {
                result = true;
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // This call replaces the visibility just set rather than adding to it, so the
                // final flags are LIGHT_STATUS_BAR with LAYOUT_FULLSCREEN and no LAYOUT_STABLE.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = true;
            }
        } else {
            // Below M, the || stops at the first vendor method that succeeds, so Meizu is tried
            // only when MIUI fails; both failing gives false.
            result = applyMiuiStatusBarDark(window) || applyMeizuStatusBarDark(window);
        }

        return result;
    }

    /**
     * Lets content draw under the status bar. From Lollipop the translucent flag is cleared and
     * the window draws the bar background itself in transparent; on KitKat the older translucent
     * flag is used instead. A null window is ignored.
     */
    private static void applyTranslucentFlags(Window window) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Switches to dark status bar icons after first making the bar transparent. The vendor branch
     * is chosen by DeviceRom, and the generic branch replaces the system UI flags set by
     * setTranslucentStatusBar with LIGHT_STATUS_BAR plus LAYOUT_FULLSCREEN.
     */
    public static void setDarkStatusBar(Activity activity) {

        setTranslucentStatusBar(activity);

        if (DeviceRom.isMiui()) {
            setMiuiStatusBarDarkIcon(activity, true);
        } else if (DeviceRom.isFlyme()) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), true);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Same window setup as applyTranslucentFlags but taking an activity: from Lollipop the bar is
     * drawn transparent, on KitKat it becomes translucent, and older versions are left untouched.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Undoes the icon step of setDarkStatusBar. The vendor methods clear their dark bit, and the
     * generic branch sets flags without LIGHT_STATUS_BAR so the icons return to light.
     * Transparency set earlier is left in place.
     */
    public static void clearDarkStatusBar(Activity activity) {
        if (DeviceRom.isMiui()) {
            setMiuiStatusBarDarkIcon(activity, false);
        } else if (DeviceRom.isFlyme()) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), false);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * 设置魅族手机上状态栏中的图标风格
     *
     * @param window: 当前window,Activity的window可通过getWindow()获取，Dialog的window可通过getWindow()或者dialog.getWindow()获取
     * @param dark:   true状态栏中图标为深色，false状态栏中图标为浅色
     */
    public static void setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        // A null window does nothing; reflection failures are printed and otherwise ignored.
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: with value 0b0110 and bit 0b0100, dark leaves 0b0110 and light gives
                // 0b0010; other bits are untouched.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the params back is what makes the changed flag take effect.
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置小米手机上状态栏中图标的风格
     *
     * @param activity: 当前的Activity
     * @param dark:     true状态栏中图标为深色，false状态栏中图标为浅色
     */
    public static void setMiuiStatusBarDarkIcon(Activity activity, boolean dark) {
        // activity must be non-null. Reflection failures are swallowed silently, so on builds
        // without the vendor class the platform flags further down are never reached either.
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField =
                        clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                //同时通过系统API设置状态栏图标风格
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the pixel lookup
        // then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Builds an unattached view as wide as its parent and exactly the status bar height, filled
     * with color; its FrameLayout.LayoutParams suit a FrameLayout parent.
     */
    public static StatusBarView createStatusBarView(Activity activity, @ColorInt int color) {
        StatusBarView statusBarView = new StatusBarView(activity);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 判断是否需要兼容状态栏
     */
    public static boolean needsStatusBarCompat() {
        int apiVersion = Build.VERSION.SDK_INT;
        // True only from API 19 through 22 and not on MIUI or Flyme: for example, API 21 on
        // another ROM gives true, while API 23 or any MIUI build gives false.
        return Build.VERSION_CODES.KITKAT <= apiVersion && apiVersion < android.os.Build.VERSION_CODES.M &&
                !DeviceRom.isMiui() && !DeviceRom.isFlyme();
    }
}
