package app.component.lifecycle.api;

import android.app.Application;
import android.content.Context;

/**
 * Stands in for the component-lifecycle library's default hooks (not served): a component with
 * nothing of its own to do at a hook does nothing there.
 */
public final class ComponentLifecycleDefaults {
    private ComponentLifecycleDefaults() {
    }

    public static void attachBaseContext(ComponentLifecycle component, Context base) {
    }

    public static void onAppCreate(ComponentLifecycle component, Application application) {
    }

    public static void afterAppCreate(ComponentLifecycle component) {
    }

    public static void onLowMemory(ComponentLifecycle component) {
    }

    public static void onTerminate(ComponentLifecycle component) {
    }

    public static void onEvent(ComponentLifecycle component, String key, Object... args) {
    }
}
