/*
 * Callback interface for long-connection events; every method has an empty default, so an
 * implementation overrides only what it needs. HandshakeManager, AuthHandler, MessageHandler,
 * TrackCa and ConnEventAdapter each implement it.
 */
package com.wellara.conn.core;

import com.wellara.conn.core.address.ConnectInfo;

/**
 * 长连接事件的监听者，按需覆盖
 */
public interface ConnectionListener {

    /** 通道已建立 */
    default void onStart() {
    }

    /** 收到一条消息 */
    default void onRead(ConnMessage message) {
    }

    /** 用户事件，如 HandshakeResult、LoginResult */
    default void onUserEvent(Object event) {
    }

    /** 握手和登录都已成功 */
    default void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
    }

    default void onConnectFailed(Throwable cause, long totalCost) {
    }

    /** TCP 已连上，正在握手登录 */
    default void onConnecting(ConnectInfo connectInfo, long totalCost) {
    }

    default void onExceptionCaught(Throwable cause) {
    }

    default void onChannelInActive() {
    }

    /** 连接已被关闭 */
    default void onStop() {
    }
}
