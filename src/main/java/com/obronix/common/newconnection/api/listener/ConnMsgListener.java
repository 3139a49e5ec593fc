/*
 * Callback contract for connection messages: implementers get a command source string and a
 * non-null message entity.
 */
package com.obronix.common.newconnection.api.listener;

import androidx.annotation.NonNull;

import com.obronix.common.newconnection.api.entity.MsgItemResEntity;

/**
 * description：连接消息监听器接口
 */
public interface ConnMsgListener {
    void onHandleMessage(String cmdSource, @NonNull MsgItemResEntity msg);
}
