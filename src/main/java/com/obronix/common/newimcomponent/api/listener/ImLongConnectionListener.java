package com.obronix.common.newimcomponent.api.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Receives each IM push of the long connection: its type (tp, e.g. im.n.new_msg) and body (bd).
 */
public interface ImLongConnectionListener {
    void onNewMsg(@NonNull String msgType, @Nullable JSONObject msg);
}
