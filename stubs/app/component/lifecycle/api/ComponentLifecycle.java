package app.component.lifecycle.api;

import android.app.Application;
import android.content.Context;

/**
 * Stands in for the component-lifecycle library (not served): the hooks through which the app
 * hands its lifecycle to each component it registers.
 */
public interface ComponentLifecycle {
    void attachBaseContext(Context base);

    void beforeAppCreate(Application application);

    void onAppCreate(Application application);

    void afterAppCreate();

    void onLowMemory();

    void onTerminate();

    void onEvent(String key, Object... args);
}
