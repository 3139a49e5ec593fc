/*
 * Keeps logout callbacks in one shared list. notifyAllLoginOut runs each of them in registration
 * order, on the thread that calls it.
 */
package com.obronix.common.baselibcomponent.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the modules that registered when the user logs out.
 */
public class LoginStateObserverManager {
    private static final LoginStateObserverManager INSTANCE = new LoginStateObserverManager();
    /**
     * A copy-on-write list iterates over a snapshot, so a callback may unregister itself while
     * notifications run.
     */
    private final List<Runnable> logoutObservers = new CopyOnWriteArrayList<>();

    public static LoginStateObserverManager getInstance() {
        return INSTANCE;
    }

    public void register(Runnable onLogout) {
        logoutObservers.add(onLogout);
    }

    public void unregister(Runnable onLogout) {
        logoutObservers.remove(onLogout);
    }

    public void notifyAllLoginOut() {
        for (Runnable observer : logoutObservers) {
            observer.run();
        }
    }
}
