/*
 * Implements the long-connection service as thin wrappers over the connection SDK's client and
 * adapter. Setup runs through init or setConnRefreshConfigData; both configure the client with
 * uid, message parameters, event adapter, tracker and state listener. Sending, subscribing and
 * observer registration then delegate to ConnAdapter or ConnClient. The typed send builds a JSON
 * body and sends it back through the registered NewConnectionService.
 */
package com.obronix.common.newconnection.impl;

import android.app.Application;
import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellara.conn.adapter.ConnAdapter;
import com.wellara.conn.adapter.support.AdapterManager;
import com.wellara.conn.adapter.support.ConnEventAdapter;
import com.wellara.conn.adapter.track.TrackCa;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.constant.Constants;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.core.uint.UintConverter;
import com.wellara.conn.send.request.SendCallback;
import com.wellara.conn.send.request.SendRequest;
import com.quavatro.ingkee.atom.AtomManager;
import com.obronix.common.baselibcomponent.base.BaseDataEntity;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.newconnection.api.NewConnConfigRefreshExecutor;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.api.entity.ConnMessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.connection.ConnClient;

public class ConnectionServiceImpl implements NewConnectionService {

    /**
     * 长连接组件初始化和唯一标识设置和用户信息设置
     */
    @Override
    public void init(long uid, Application app, String token, ConnectionListener listener) {
        // The params provider is a lambda, so the atom model is read and turned into a JSON string
        // each time the client asks for it, not once here. A null listener is replaced by a new
        // ConnStateLogger.
        ConnClient.getInstance().configure().setUid(UintConverter.of(uid)).setMessageParamsProvider(() -> {
       return  new JSONObject(AtomManager.getInstance().getAtomModel().toMap()).toString();
    }).setEventAdapter(new ConnEventAdapter()).setTracker(
                new TrackCa()).setConnectionListener(listener==null?new ConnStateLogger():listener).init(app);

        // The adapter layer is initialized after the client configuration, with the same uid plus
        // the token.
        AdapterManager.getInstance().init(app,token,uid);
    }

    @Override
    public void unsubscribe(String groupUid) {
        ConnAdapter.unsubscribe(groupUid);

    }

    /**
     * 用于订阅频道
     */
    @Override
    public void subscribe(String groupUid){
        // Exceptions from subscribe are printed and swallowed, while unsubscribe lets them
        // propagate to the caller.
        try {
            ConnAdapter.subscribe(groupUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 开启长连接
     *  ConnectionService
     */
    @Override
    public void start(long uid) {
        ConnAdapter.start(uid);
    }

    /**
     * 停止长连接
     *  ConnectionService
     */
    @Override
    public void stop() {
        ConnAdapter.stop();
    }

    /**
     * 发送消息
     *  ConnectionService
     */
    @Override
    public void send(JSONObject object) {
        // Delegates with a null callback, so the caller gets no success or failure notice.
        send(object,null);
    }

    /***
     * 发送消息，不重试。
     */
    @Override
    public void sendWithoutRetry(JSONObject object, SendCallback callback) {
        Log.d(ContentValues.TAG, "要发送的长连接消息 sendWithoutRetry: " + object);
        // Builds the request directly and hands it to ConnClient, bypassing ConnAdapter.send,
        // which the other send paths use.
        SendRequest sendRequest=SendRequest.of(Constants.MSG_TYPE_JSON, object).callback(callback).build();
        ConnClient.getInstance().send(sendRequest);
    }

    /**
     * 发送消息
     *  ConnectionService
     */

    @Override
    public void send(JSONObject object, SendCallback callback) {
        Log.d(ContentValues.TAG, "要发送的长连接消息 sendJson: " + object);
        ConnAdapter.send(object,callback);
    }

    /**
     * 注册连接状态监听器
     *  ConnectionService
     */

    @Override
    public void registerConnStateObserver(@NonNull ConnectionListener listener) {
        // The listener is attached only if a connection already exists; when getConnection returns
        // null the call does nothing, so callers must register after the connection is created.
        Connection connection = ConnClient.getInstance().getConnectionManager().getConnection();
        if (connection != null) {
            connection.addListener(listener);
        }
    }

    /**
     * 注销连接状态监听器
     *  ConnectionService
     */

    @Override
    public void unRegisterConnStateObserver(@NonNull ConnectionListener listener) {
        Connection connection = ConnClient.getInstance().getConnectionManager().getConnection();
        if (connection != null) {
            connection.removeListener(listener);
        }
    }

    /**
     * 注册数据监听器
     */
    @Override
    public void registerMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer) {
        // Empty entity and cmd strings are passed on as they are; what they match is decided
        // inside ConnAdapter.
        ConnAdapter.registerObserver("", "", observer);
    }

    /**
     * 注册数据监听器
     *  ConnectionService
     */

    @Override
    public void registerMsgDataCenterObserver(@NonNull String entity, @NonNull String cmd, @NonNull MsgDataCenterObserver observer) {
        ConnAdapter.registerObserver(entity, cmd, observer);
    }

    /**
     * 取消注册数据监听器
     *  ConnectionService
     */

    @Override
    public void unregisterMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer) {
        ConnAdapter.unregisterObserver(observer);
    }

    /**
     * 设置刷新长连接配置所需的uid和token
     */
    @Override
    public void setConnRefreshConfigData(Application app, long uid, String token, ConnectionListener listener) {
        // Repeats the client configuration from init, but passes uid and token to the refresh
        // executor instead of AdapterManager.
        ConnClient.getInstance().configure().setUid(UintConverter.of(uid)).setMessageParamsProvider(() -> {
            return  new JSONObject(AtomManager.getInstance().getAtomModel().toMap()).toString();
        }).setEventAdapter(new ConnEventAdapter()).setTracker(
                new TrackCa()).setConnectionListener(listener==null?new ConnStateLogger():listener).init(app);
        NewConnConfigRefreshExecutor.getInstance().setConnData(uid,token);

    }

    /**
     * 开始刷新长连接配置
     */
    @Override
    public void startRefreshConfig() {
        // Meant to follow setConnRefreshConfigData, which stores the uid and token the executor
        // uses.
        NewConnConfigRefreshExecutor.getInstance().startRefreshConfig();

    }


    /**
     * 发送消息
     *  ConnectionService
     */

    @Override
    public void send(String groupUid, String cmd, BaseDataEntity data, SendCallback callback) {
        try {
            // Wraps the payload in a broadcast addressed to groupUid with the given cmd, then
            // serializes it with Gson and parses it back into a JSONObject.
            ConnMessageEntity entity=new ConnMessageEntity(new ConnMessageEntity.Broadcast(groupUid),cmd,data);
            String json = GsonManager.getInstance().toJson(entity);
            // Sends through whichever NewConnectionService the service center returns, not through
            // this instance directly; the wrapper callback forwards each result only when the
            // caller's callback is non-null.
            com.wellara.core.framework.ServiceCenter.getInstance().getService(NewConnectionService.class).send(new JSONObject(json), new SendCallback() {
                @Override
                public void onFail(int i, @Nullable Throwable throwable) {
                    if (callback != null) {
                        callback.onFail(i, throwable);
                    }
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onSuccess(jsonObject);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
