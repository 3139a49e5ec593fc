package com.obronix.common.newimcomponent;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application that NewImComponent was started with, for the IM classes that need a
 * context (preferences, the chat database, image files).
 */
public class ComponentHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
