/*
 * Forwards each connection operation to the NewConnectionService registered in ServiceCenter. Both
 * init and setConnRefreshConfigData first turn the given URL into the default connect host and
 * port, then pass the service the user id and session held in LiveCommonStorage. A send with a
 * callback goes through ConnectionInterfaceDefaults, which loops back into sendCallbackImpl for
 * the actual transport, so replies with a server error arrive as failures.
 */
package com.obronix.common.core.third;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obronix.common.baselibcomponent.util.LiveCommonStorage;
import com.wellara.conn.ConnConfig;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.send.request.SendCallback;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.newconnection.api.NewConnectionService;

import org.json.JSONObject;

/**
 * @description : conn三方库默认实现
 */

public class DefaultConnectionImpl implements ConnectionInterface {

    /**
     * Every method looks up NewConnectionService from ServiceCenter on each call and holds no
     * state of its own.
     */
    @Override
    public void init(Application application, long connectionSession, String urlStr, ConnectionListener observer) {
        // The connection logs in as the stored user with the user's session as token; urlStr, the
        // URL that service info lists for LONG_CONNECTION_CONFIG, is its address.
        setConnectInfo(urlStr);
        ServiceCenter.getInstance().getService(NewConnectionService.class).init(
                LiveCommonStorage.getUserId(), application, LiveCommonStorage.getUserSession(), observer);
    }

    @Override
    public void setConnRefreshConfigData(Application application, String appKey, int connectionSession, String urlStr, ConnectionListener observer) {
        // Same address step as init; NvwaCommonServiceImpl.onLogin stores the user id and session
        // before calling this, so the refresh carries the logged-in values.
        setConnectInfo(urlStr);
        ServiceCenter.getInstance().getService(NewConnectionService.class).setConnRefreshConfigData(application,
                LiveCommonStorage.getUserId(), LiveCommonStorage.getUserSession(), observer);
    }

    /**
     * An empty or null URL leaves the previous default connect info untouched. Otherwise only host
     * and port are kept: a URL with host h and port 8080 gives ConnectInfo(h, 8080), scheme and
     * path are dropped, and a URL without an explicit port gives port -1 from Uri.getPort.
     */
    private static void setConnectInfo(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            Uri address = Uri.parse(urlStr);
            ConnConfig.setDefaultConnectInfo(new ConnectInfo(address.getHost(), address.getPort()));
        }
    }

    @Override
    public void startRefreshConfig() {
        // onLogin calls this right after setConnRefreshConfigData and before start(uid).
        ServiceCenter.getInstance().getService(NewConnectionService.class).startRefreshConfig();
    }

    @Override
    public void start(long uid) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).start(uid);
    }

    @Override
    public void stop() {
        ServiceCenter.getInstance().getService(NewConnectionService.class).stop();
    }

    @Override
    public void send(JSONObject json) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).send(json);
    }

    @Override
    public void send(JSONObject json, SendCallback callback) {
        // The wrapper calls back into sendCallbackImpl, so sendCallbackImpl must send directly;
        // routing it through ConnectionInterfaceDefaults would recurse without end.
        ConnectionInterfaceDefaults.send(this, json, callback);
    }

    @Override
    public void sendCallbackImpl(JSONObject json, SendCallback callback) {
        // Raw send: the callback gets the service's reply unfiltered; use send(json, callback) to
        // have a nonzero "err" reported as a failure.
        ServiceCenter.getInstance().getService(NewConnectionService.class).send(json, callback);
    }

    @Override
    public void registerMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).registerMsgDataCenterObserver(observer);
    }

    @Override
    public void registerMsgDataCenterObserver(@NonNull String cmd, @NonNull String service, @NonNull MsgDataCenterObserver callback) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).registerMsgDataCenterObserver(cmd, service, callback);
    }

    @Override
    public void unregisterMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).unregisterMsgDataCenterObserver(observer);
    }

    @Override
    public void subscribe(String key) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).subscribe(key);
    }

    @Override
    public void unsubscribe(String key) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).unsubscribe(key);
    }

    @Override
    public void registerConnStateObserver(@NonNull ConnectionListener observer) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).registerConnStateObserver(observer);
    }

    @Override
    public void unRegisterConnStateObserver(@NonNull ConnectionListener observer) {
        ServiceCenter.getInstance().getService(NewConnectionService.class).unRegisterConnStateObserver(observer);
    }
}
