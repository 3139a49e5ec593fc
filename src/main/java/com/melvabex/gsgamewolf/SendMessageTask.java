package com.melvabex.gsgamewolf;

import com.wellara.conn.api.request.ConnRequest;
import com.wellara.conn.core.protocol.Constants;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.newconnection.api.entity.ConnMessageEntity;

import lib.conn.client.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one upstream broadcast named name. body must be JSON object text; otherwise the
 * JSONException is printed and nothing is sent.
 */
final class SendMessageTask implements Runnable {

    final String name;
    final String body;

    SendMessageTask(String name, String body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            ConnMessageEntity message = new ConnMessageEntity(new ConnMessageEntity.Broadcast(name), "", null);
            GsonManager gson = GsonManager.getInstance();
            String content = gson.toJson(message);
            JSONObject json = new JSONObject(content);
            JSONObject bodyObject = new JSONObject(body);
            // The caller's body replaces whatever "bd" the serialized envelope carried.
            json.put("bd", bodyObject);

            // Not retryable: a failed send is dropped after the callback logs it.
            ConnRequest request = ConnRequest.newBuilder(Constants.UPSTREAM_MESSAGE, json).retryable(false).callback(new SendMessageCallback(this)).build();
            ConnectionManager.getInstance().send(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
