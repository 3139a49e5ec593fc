/*
 * Runtime annotation read from an activity class to choose its status bar color and system UI
 * flag; IngKeeBaseActivity.onCreate applies these values on Android M and later.
 */
package com.quavatro.ingkee.base.ui.statusbar;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatusBarStyle {

    int StatusColor() default 0xFF00D8C9;

    @RequiresApi(api = Build.VERSION_CODES.M)
    int SystemUiFlagType() default View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

}
