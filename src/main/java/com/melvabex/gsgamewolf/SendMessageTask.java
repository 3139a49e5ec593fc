/*
 * Runnable that SgWolf.sendMessage posts to the UI thread to send one named message upstream. It
 * serialises a broadcast ConnMessageEntity for the name with the shared Gson instance and parses
 * that back into a JSONObject. It then puts the parsed body under bd and sends the result through
 * ConnClient.
 */
package com.melvabex.gsgamewolf;

import com.wellara.conn.send.request.SendRequest;
import com.wellara.conn.core.protocol.Constants;
import com.google.gson.Gson;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.newconnection.api.entity.ConnMessageEntity;

import sdk.core.connection.ConnClient;

import org.json.JSONException;
import org.json.JSONObject;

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
            Gson gson = GsonManager.getInstance();
            String content = gson.toJson(message);
            JSONObject json = new JSONObject(content);
            // A body that is not JSON object text throws JSONException here, which is caught and
            // printed, so nothing is sent.
            JSONObject bodyObject = new JSONObject(body);
            json.put("bd", bodyObject);

            // Built with retryable(false): a failed send is only logged by SendMessageCallback and
            // never repeated.
            SendRequest request = SendRequest.of(Constants.UPSTREAM_MESSAGE, json).retryable(false).callback(new SendMessageCallback(this)).build();
            ConnClient.getInstance().send(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
