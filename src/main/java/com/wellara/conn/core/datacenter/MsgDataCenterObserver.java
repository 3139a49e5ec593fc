/*
 * Receives push JSON from AdapterManager.dispatch, on the main thread.
 */
package com.wellara.conn.core.datacenter;

import org.json.JSONObject;

/**
 * 收到服务端推送的业务消息，如 {"ms":[{"tp":...,"bd":{...}}]}
 */
public interface MsgDataCenterObserver {
    void onNewMsg(JSONObject obj);
}
