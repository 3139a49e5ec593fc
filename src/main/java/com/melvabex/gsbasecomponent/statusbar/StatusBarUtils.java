/*
 * Static helpers that set the status bar colour and the system UI flags that control icon shade
 * and whether content lays out behind the bar. They can also pad the content area and add a
 * coloured filler view there. setStatusBarStyle takes an Activity. The three
 * setStatusBarTranslucent variants fill in defaults and delegate to applyStatusBarTranslucent.
 * Heights come from the platform's status_bar_height dimension.
 */
package com.melvabex.gsbasecomponent.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context){
        // Looks the framework dimension up by name at runtime. The result is in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


    /**
     * 设置状态栏样式，translucent 为 true 时全透明
     *
     * @param isDarkColor 深色文字-->true  浅色文字-->false
     */
    public static void setStatusBarStyle(@NonNull Activity activity, boolean translucent, boolean isDarkColor) {
        // Below API 21 nothing changes, because setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        Window win = activity.getWindow();
        // When translucent, isDarkColor is ignored. Content lays out behind a transparent bar.
        if (translucent) {
            //透明
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.setStatusBarColor(Color.TRANSPARENT);
        } else {
            //深色文字
            if (Build.VERSION.SDK_INT >= 23 && isDarkColor) {
                // On API 23 and up with dark text, the bar is white and LIGHT_STATUS_BAR draws
                // dark icons. setSystemUiVisibility replaces all flags, so an earlier fullscreen
                // layout flag is cleared.
                win.setStatusBarColor(Color.WHITE);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Reached on API 21–22 even when isDarkColor is true, giving a black bar with
                // light icons.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                win.setStatusBarColor(Color.BLACK);
            }
        }

    }

    /**
     * 状态栏全透明，不调整内容区
     */
    public static void setStatusBarTranslucent(Window window, boolean translucent) {
        StatusBarUtils.applyStatusBarTranslucent(window, translucent, false, 0);
    }


    /**
     * 状态栏全透明，toPadding 为 true 时内容区下移状态栏高度
     */
    public static void setStatusBarTranslucentWithPadding(Window window, boolean translucent, boolean toPadding) {
        StatusBarUtils.applyStatusBarTranslucent(window, translucent, toPadding, 0);
    }


    /**
     * 状态栏全透明，内容区下移并在状态栏位置添加背景 view
     */
    public static void setStatusBarTranslucentWithColor(Window window, boolean translucent, @DrawableRes int colorDrawableRes) {
        StatusBarUtils.applyStatusBarTranslucent(window, translucent, true, colorDrawableRes);
    }


    public static void applyStatusBarTranslucent(Window window, boolean translucent, boolean toPadding, @DrawableRes int colorViewDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The legacy translucent flag must be cleared, and system bar backgrounds drawn, for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // In both branches content is laid out behind the bar. translucent only chooses
            // between dark icons and light icons with a stable layout.
            if (translucent) {
                //深色文字
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 23, translucent is ignored. API 19–22 gets the legacy translucent flag,
            // and older versions get nothing.
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
        // The first content child gets top padding equal to the status bar height, and its other
        // padding is set to zero. For example, a 72 px bar gives padding (0, 72, 0, 0).
        if (toPadding) {
            ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            View childAt = content.getChildAt(0);
            if (childAt != null) {
                childAt.setPadding(0, getStatusBarHeight(window.getContext()), 0, 0);
            }
            // 设置空白view的背景
            if (colorViewDrawable != 0) {
                // The filler goes in at index 1, after the first child, so content must already
                // hold a child. It spans the full width at status bar height from the top. Passing
                // 0 as the drawable makes this call behave like the padding-only variant.
                View view = new View(window.getContext());
                view.setBackgroundResource(colorViewDrawable);
                content.addView(view, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(window.getContext())));
            }
        }
    }
}
