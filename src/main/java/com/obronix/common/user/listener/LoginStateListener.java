package com.obronix.common.user.listener;

/**
 * Told around each change of the signed-in session.
 */
public interface LoginStateListener {
    void onLoginStart();

    void onLoginEnd();

    void onLogoutStart();

    void onLogoutEnd();
}
