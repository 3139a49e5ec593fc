/*
 * Static entry point over the ConnClient singleton and AdapterManager. start sets the user id and
 * then starts the client. send and the group commands each hand one retryable SendRequest to the
 * client. Push observers are registered with and removed from AdapterManager.
 */
package com.wellara.conn.adapter;

import com.wellara.conn.adapter.support.AdapterManager;
import com.wellara.conn.core.constant.Constants;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UintConverter;
import com.wellara.conn.send.request.SendCallback;
import com.wellara.conn.send.request.SendRequest;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.connection.ConnClient;

/**
 * 业务层使用长连接的静态入口
 */
public final class ConnAdapter {

    private ConnAdapter() {
    }

    public static void start(long uid) {
        // The uid is configured before start, so the connection begins with it.
        ConnClient.getInstance().configure().setUid(UintConverter.of(uid));
        ConnClient.getInstance().start();
    }

    public static void stop() {
        ConnClient.getInstance().stop();
    }

    /**
     * 发送 JSON 业务消息，失败时重试
     */
    public static void send(JSONObject json, SendCallback callback) {
        // Sent as the JSON message type, and the callback hears the outcome.
        ConnClient.getInstance().send(SendRequest.of(Constants.MSG_TYPE_JSON, json).callback(callback).retryable(true).build());
    }

    /**
     * 订阅频道(如群)，之后服务端把该频道的推送也发给本用户
     */
    public static void subscribe(String key) {
        sendGroup(com.wellara.conn.core.protocol.Constants.CMD_SUBSCRIBE, key);
    }

    public static void unsubscribe(String key) {
        sendGroup(com.wellara.conn.core.protocol.Constants.CMD_UNSUBSCRIBE, key);
    }

    /**
     * subscribe and unsubscribe share this. The body is {"group": key}, and the command comes from
     * the protocol Constants, not the Constants that send uses. No callback is attached.
     */
    private static void sendGroup(UInt16 command, String key) {
        final JSONObject json;
        try {
            json = new JSONObject().put("group", key);
        } catch (JSONException e) {
            // The name is a fixed literal, so put can't fail here; the checked exception is only
            // rethrown as unchecked.
            throw new RuntimeException("impossible", e);
        }
        ConnClient.getInstance().send(SendRequest.of(command, json).retryable(true).build());
    }

    /**
     * @param entity 频道，"" 或 "*" 表示任意
     * @param cmd    推送的 tp，"" 或 "*" 表示任意
     */
    public static void registerObserver(String entity, String cmd, MsgDataCenterObserver observer) {
        AdapterManager.getInstance().registerObserver(entity, cmd, observer);
    }

    public static void unregisterObserver(MsgDataCenterObserver observer) {
        AdapterManager.getInstance().unregisterObserver(observer);
    }
}
