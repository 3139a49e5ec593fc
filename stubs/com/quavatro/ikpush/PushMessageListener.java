package com.quavatro.ikpush;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the ikpush SDK's message listener (SDK not served): a received payload and a tapped
 * notification's link, with the channel type they came through.
 */
public interface PushMessageListener {
    void onMessage(Context context, int channelType, JSONObject json);

    void onNotificationClick(Context context, int channelType, String link);
}
