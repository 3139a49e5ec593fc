package com.obronix.common.newimcomponent;

/**
 * Keeps the IM session in step with the app's user: a user logs in, uid 0 (no user) logs out.
 */
public class GSImManager {
    private static final GSImManager INSTANCE = new GSImManager();

    public static GSImManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param profile the user's profile, carried by the messages this device creates
     */
    public void login(long uid, Object profile) {
        if (uid > 0) {
            ImServiceLocator.getImService().login(uid, profile);
        } else {
            ImServiceLocator.getImService().logout();
        }
    }
}
