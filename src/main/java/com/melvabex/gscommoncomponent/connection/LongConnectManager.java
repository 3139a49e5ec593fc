/*
 * One shared instance observes every channel and type of the long connection from the moment it is
 * created. For each push it reads the "ms" array and hands each entry's tp and bd to every
 * listener, in the order they were added. Listeners live in a CopyOnWriteArrayList, so adding or
 * removing one during dispatch leaves the current loop on its old snapshot.
 */
package com.melvabex.gscommoncomponent.connection;

import androidx.annotation.Nullable;

import com.wellara.conn.adapter.ConnAdapter;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接业务消息分发：把推送 {"ms":[{"tp":...,"bd":{...}}]} 的每一条按 tp 交给监听者。
 * Observes every channel and type of the long connection from its creation on.
 */
public class LongConnectManager {
    private static final LongConnectManager INSTANCE = new LongConnectManager();

    private final List<ImLongConnectionListener> listeners = new CopyOnWriteArrayList<>();

    private final MsgDataCenterObserver observer = obj -> {
        JSONArray ms = obj.optJSONArray("ms");
        // A push without an "ms" array is ignored.
        if (ms == null) {
            return;
        }
        for (int i = 0; i < ms.length(); i++) {
            JSONObject msg = ms.optJSONObject(i);
            // Array entries that are not objects are skipped.
            if (msg == null) {
                continue;
            }
            // A missing tp gives an empty string, and a missing or non-object bd gives null.
            String tp = msg.optString("tp");
            JSONObject bd = msg.optJSONObject("bd");
            for (ImLongConnectionListener listener : listeners) {
                listener.onNewMsg(tp, bd);
            }
        }
    };

    private LongConnectManager() {
        // Registration happens in the constructor, so observing starts with the first getInstance
        // call.
        ConnAdapter.registerObserver("*", "*", observer);
    }

    public static LongConnectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are ignored, so a listener receives each message once.
     */
    public void addListener(ImLongConnectionListener listener) {
        // The duplicate check uses equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImLongConnectionListener listener) {
        listeners.remove(listener);
    }

    public interface ImLongConnectionListener {
        void onNewMsg(String tp, @Nullable JSONObject bd);
    }
}
