package com.quavatro.ingkee.tracker;

import java.util.HashMap;

/**
 * What the tracker sends with each batch (the app's version, device and user ids, channel) and
 * where it sends it.
 */
public interface TrackerConfig {
    String getCv();

    boolean isDebuggable();

    String getDevi();

    String getLc();

    String getCC();

    String getOaid();

    String getSmid();

    String getUid();

    String getUploadUrl();

    HashMap<String, String> getExtras();
}
