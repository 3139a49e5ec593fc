package com.wellara.core.component;

import android.app.Application;
import android.content.Context;

/**
 * A part of the app that the host starts when the application is created.
 */
public interface Component {

    /**
     * Runs before the application's own create work, so what a component registers here is ready
     * when that work starts.
     */
    default void beforeAppCreate(Application application) {
    }

    default void attachBaseContext(Context context) {
    }

    /**
     * An app-wide event by name, such as "afterLogin" or "afterLogout".
     */
    default void onEvent(String event, Object... args) {
    }
}
