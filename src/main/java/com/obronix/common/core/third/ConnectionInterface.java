package com.obronix.common.core.third;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.send.request.SendCallback;

import org.json.JSONObject;

/**
 * @description : conn三方库统一接口
 */

public interface ConnectionInterface {
    /**
     * 初始化conn三方库
     * @param application
     * @param connectionSession
     * @param urlStr            server url source，ab code path from serviceinfo
     * @param observer
     */
    void init(Application application, long connectionSession, String urlStr, ConnectionListener observer);

    /**
     * conn 刷新配置设置API
     * @param application
     * @param connectionSession
     * @param urlStr            server url source，ab code path from serviceinfo
     * @param observer
     */
    void setConnRefreshConfigData(Application application,String appKey, int connectionSession,
                       String urlStr, ConnectionListener observer);

    /**
     * conn 配置刷新 开启
     */
    void startRefreshConfig();

    /**
     * 开启长连接
     * @param uid
     */
    void start(long uid);

    /**
     * 停止长连接
     */
    void stop();

    /**
     * 发送客户端发送消息
     * @param json
     */
    void send(JSONObject json);

    /**
     * 发送客户端发送消息
     * @param json
     * @param callback
     */
    void send(JSONObject json, SendCallback callback);

    /**
     * 发送客户端发送消息后，server callback消息处理，由三方库内部实现
     * @param json
     * @param callback
     */
    void sendCallbackImpl(JSONObject json, SendCallback callback);

    /**
     * 注册接受server发送消息
     * @param observer
     */
    void registerMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer);


    /**
     * 注册指定的命令字
     * @param cmd
     * @param service
     * @param observer
     */
    void registerMsgDataCenterObserver(@NonNull String cmd, @NonNull String service, @NonNull MsgDataCenterObserver observer);

    /**
     * 反注册
     * @param observer
     */
    void unregisterMsgDataCenterObserver(@NonNull MsgDataCenterObserver observer);

    /**
     * 长连接消息推送订阅
     * @param key
     */
    void subscribe(String key);

    /**
     * 长连接消息推送取消订阅
     * @param key
     */
    void unsubscribe(String key);

    /**
     * 注册接受client长连接事件
     * @param observer
     */
    void registerConnStateObserver(@NonNull ConnectionListener observer);

    /**
     * 反注册接受client长连接事件
     * @param observer
     */
    void unRegisterConnStateObserver(@NonNull ConnectionListener observer);
}
