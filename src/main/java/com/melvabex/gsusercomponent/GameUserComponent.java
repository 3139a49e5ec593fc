/*
 * Joins the user component to the app's component lifecycle by passing each callback, with itself
 * as the first argument, to the matching ComponentLifecycleDefaults method. beforeAppCreate is the
 * one exception: it forwards nothing, so the defaults never see that stage for this component.
 */
package com.melvabex.gsusercomponent;

import android.app.Application;
import android.content.Context;
import app.component.lifecycle.api.ComponentLifecycle;
import app.component.lifecycle.api.ComponentLifecycleDefaults;

public class GameUserComponent implements ComponentLifecycle {
    @Override
    public void onTerminate() {
        ComponentLifecycleDefaults.onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        ComponentLifecycleDefaults.onLowMemory(this);
    }

    @Override
    public void afterAppCreate() {
        ComponentLifecycleDefaults.afterAppCreate(this);
    }

    @Override
    public void onEvent(String key, Object... args) {
        ComponentLifecycleDefaults.onEvent(this, key, args);
    }

    @Override
    public void beforeAppCreate(Application application) {
        // Do nothing
    }

    @Override
    public void onAppCreate(Application application) {
        ComponentLifecycleDefaults.onAppCreate(this, application);
    }

    @Override
    public void attachBaseContext(Context base) {
        ComponentLifecycleDefaults.attachBaseContext(this, base);
    }
}
