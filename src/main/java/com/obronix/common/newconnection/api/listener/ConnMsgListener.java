package com.obronix.common.newconnection.api.listener;

import androidx.annotation.h0;

import com.obronix.common.newconnection.api.entity.MsgItemResEntity;

/**
 * description：连接消息监听器接口
 */
public interface ConnMsgListener {
    void onHandleMessage(String cmdSource, @h0 MsgItemResEntity msg);
}
