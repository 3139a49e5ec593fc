/*
 * Holds one process-wide BridgeManager, created lazily with double-checked locking over a volatile
 * field, and hands out a DefaultBridge as its delegate, built on first request.
 */
package com.melvabex.web.inke;

public class BridgeManager {
    private static volatile BridgeManager instance;
    private final String tag = BridgeManager.class.getSimpleName();
    private Bridge delegate;

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        if (instance == null) {
            synchronized (BridgeManager.class) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance.
                if (instance == null) {
                    instance = new BridgeManager();
                }
            }
        }
        return instance;
    }

    public Bridge getDelegate() {
        if (delegate == null) {
            delegate = new DefaultBridge();
        }
        return delegate;
    }
}
