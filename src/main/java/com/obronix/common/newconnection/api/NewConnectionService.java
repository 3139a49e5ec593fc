package com.obronix.common.newconnection.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.obronix.common.baselibcomponent.base.BaseDataEntity;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.send.request.SendCallback;

import org.json.JSONObject;

/**
 * The long connection as a service: configure and start it for a user, send JSON up, and hear
 * its state and the messages the server pushes.
 */
public interface NewConnectionService {

    /**
     * Configures the connection for the user, logging in with token; listener hears its state
     * (a logger when null).
     */
    void init(long uid, Application app, String token, ConnectionListener listener);

    /** Stores the user and token that startRefreshConfig applies. */
    void setConnRefreshConfigData(Application app, long uid, String token, ConnectionListener listener);

    void startRefreshConfig();

    void start(long uid);

    void stop();

    /** Sends the JSON up, trying again if it fails. */
    void send(JSONObject object);

    void send(JSONObject object, SendCallback callback);

    void sendWithoutRetry(JSONObject object, SendCallback callback);

    /** Broadcasts cmd with data to the members of a channel (e.g. a group). */
    void send(String groupUid, String cmd, BaseDataEntity data, SendCallback callback);

    /** Receives the pushes of a channel from now on. */
    void subscribe(String groupUid);

    void unsubscribe(String groupUid);

    void registerConnStateObserver(@NonNull ConnectionListener listener);

    void unRegisterConnStateObserver(@NonNull ConnectionListener listener);

    /** Hears every push. */
    void registerMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer);

    /** Hears the pushes of one channel (entity) and type (cmd); "" or "*" stands for any. */
    void registerMsgDataCenterObserver(@NonNull String entity, @NonNull String cmd, @NonNull MsgDataCenterObserver observer);

    void unregisterMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer);
}
