/*
 * Result callback attached to each upstream request that SendMessageTask builds. It only logs
 * success or failure together with the task's message name, and it ignores the returned data, the
 * failure code and the error.
 */
package com.melvabex.gsgamewolf;

import androidx.annotation.Nullable;

import com.wellara.conn.send.request.SendCallback;
import com.quavatro.ingkee.logger.Logger;

import org.json.JSONObject;

class SendMessageCallback implements SendCallback {

    final SendMessageTask task;

    SendMessageCallback(SendMessageTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(JSONObject data) {
        Logger.log("ev+上行成功", "成功"+task.name, new Object[0]);
    }

    @Override
    public void onFail(int code, @Nullable Throwable t) {
        Logger.log("ev+上行", "失败"+task.name, new Object[0]);
    }
}
