/*
 * Keeps one process-wide instance that sets up auth and holds a list of push observers, and routes
 * each server push to the observers whose filters match it. init stores the token in ConnConfig
 * and the uid in ConnClient's configuration. registerObserver and unregisterObserver change the
 * list, and dispatch walks it; ConnEventAdapter calls dispatch on the main thread. A registration
 * matches when its entity equals the push's "group" and its cmd equals the "tp" of at least one
 * item in the push's "ms" array. An empty or "*" filter accepts anything.
 */
package com.wellara.conn.adapter.support;

import android.app.Application;
import android.text.TextUtils;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.core.uint.UintConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.core.connection.ConnClient;

/**
 * 保存认证信息和推送观察者，并按频道与 tp 把推送分给观察者。
 */
public final class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();
    /**
     * Copy-on-write: each loop walks a snapshot, so unregisterObserver can remove entries while
     * iterating. A registration added during a dispatch only sees later pushes.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private AdapterManager() {
    }

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String token, long uid) {
        ConnConfig.setAuthInfo(token);
        ConnClient.getInstance().configure().setUid(UintConverter.of(uid));
    }

    public void registerObserver(String entity, String cmd, MsgDataCenterObserver observer) {
        // Nothing checks for duplicates, so an observer registered twice with filters that both
        // match receives the push twice.
        registrations.add(new Registration(entity, cmd, observer));
    }

    public void unregisterObserver(MsgDataCenterObserver observer) {
        for (Registration registration : registrations) {
            // Observers are compared by identity, and every registration of this observer is
            // removed, whatever its entity and cmd.
            if (registration.observer == observer) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Gives the push to every observer whose channel and tp match it.
     */
    public void dispatch(JSONObject push) {
        for (Registration registration : registrations) {
            // A push without "group" gives optString's "" here, so it reaches only registrations
            // whose entity is null, empty or "*".
            if (matches(registration.entity, push.optString("group")) && matchesType(registration.cmd, push)) {
                registration.observer.onNewMsg(push);
            }
        }
    }

    private static boolean matches(String wanted, String actual) {
        // A null or empty wanted value and "*" accept any actual value, including null; otherwise
        // the match must be exact and case-sensitive, so "chat" matches "chat" but not "Chat".
        return TextUtils.isEmpty(wanted) || "*".equals(wanted) || wanted.equals(actual);
    }

    private static boolean matchesType(String cmd, JSONObject push) {
        final JSONArray ms = push.optJSONArray("ms");
        // Without an "ms" array the push has no tp, so only a null, empty or "*" cmd lets it
        // through.
        if (ms == null) {
            return matches(cmd, null);
        }
        for (int i = 0; i < ms.length(); i++) {
            final JSONObject item = ms.optJSONObject(i);
            // One matching item is enough. An entry that is not an object counts as having no tp,
            // and an object without "tp" gives "".
            if (matches(cmd, item == null ? null : item.optString("tp"))) {
                return true;
            }
        }
        return false;
    }

    private static final class Registration {
        final String entity;
        final String cmd;
        final MsgDataCenterObserver observer;

        Registration(String entity, String cmd, MsgDataCenterObserver observer) {
            this.entity = entity;
            this.cmd = cmd;
            this.observer = observer;
        }
    }
}
