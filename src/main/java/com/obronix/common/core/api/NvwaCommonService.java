package com.obronix.common.core.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellara.conn.core.ConnectionListener;

/**
 * The common SDK: service info, atom parameters and the long connection, set up at start and
 * following the user's login and logout.
 */
public interface NvwaCommonService {

    void init(@NonNull Application context, NvwaConfigBuilder nvwaConfig);

    /** Starts the long connection of the user who logged in. */
    void onLogin(long uid, String session);

    void logout();

    void registerConnStateObserver(@NonNull ConnectionListener observer);

    void unRegisterConnStateObserver(@NonNull ConnectionListener observer);

    /** Takes a changed config (e.g. another environment) for the connection to refresh to. */
    void setConnRefreshConfigData(Application context, NvwaConfigBuilder nvwaConfig);

    void startRefreshConfig();
}
