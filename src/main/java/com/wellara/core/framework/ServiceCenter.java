package com.wellara.core.framework;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellara.core.component.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.framework.core.service.ServiceProvider;

/**
 * The app's one component and service registry. The host starts the components with the
 * application; each registers the services it offers, and any part looks a service up by its
 * interface.
 */
public class ServiceCenter {

    private static final ServiceCenter INSTANCE = new ServiceCenter();

    private final Map<Class<?>, ServiceProvider<?>> providers = new ConcurrentHashMap<>();
    private volatile Application application;
    private volatile boolean debug;

    private ServiceCenter() {
    }

    public static ServiceCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Records the application, then runs each component's beforeAppCreate in the order given, so
     * a later component can already use the services of an earlier one.
     */
    public void start(@NonNull Application application, boolean debug, Component... components) {
        this.application = application;
        this.debug = debug;
        for (Component component : components) {
            component.beforeAppCreate(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    public <T> void registerService(@NonNull Class<T> type, @NonNull ServiceProvider<? extends T> provider) {
        providers.put(type, provider);
    }

    /**
     * Returns what the registered provider gives, or null when no component registered the type.
     */
    public <T> T getService(@NonNull Class<T> type) {
        ServiceProvider<?> provider = providers.get(type);
        return provider == null ? null : type.cast(provider.getImpl());
    }
}
