package com.quavatro.ingkee.base.ui.suit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops references that keep a destroyed activity in memory.
 */
public class ActivityLeakCleaner {

    /**
     * The input method manager remembers the last focused views; those of this activity are
     * cleared.
     */
    public static void releaseActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception ignored) {
                // The field is absent on this release.
            }
        }
    }

    /**
     * Clears the object's own fields that hold views, so a leaked object holds no view tree.
     */
    public static void releaseObject(Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())
                    && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    field.set(object, null);
                } catch (Exception ignored) {
                    // A final field stays as it is.
                }
            }
        }
    }

    /**
     * Unhooks the background drawables of the window's views, which call back into their views.
     */
    public static void releaseResources(Activity activity) {
        unbindDrawables(activity.getWindow().getDecorView());
    }

    private static void unbindDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
