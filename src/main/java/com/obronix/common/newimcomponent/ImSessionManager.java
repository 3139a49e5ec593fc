/*
 * Holds the IM session state for the current user in one process-wide instance. connect records
 * the uid in HostUidStore and in memory, keeps caller data, and registers the dispatcher observer.
 * logout reverses this in a fixed order. Connection listeners are passed straight through to
 * ImLongConnectionDispatcher. The three public manager fields are created once in the constructor
 * and shared by all callers.
 */
package com.obronix.common.newimcomponent;

import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;
import com.obronix.common.newimcomponent.conversation.ChatMessageManager;
import com.obronix.common.newimcomponent.conversation.ConversationManager;
import com.obronix.common.newimcomponent.conversation.ImObserverRegistry;
import com.obronix.common.newimcomponent.db.ChatDbManager;
import com.obronix.common.newimcomponent.net.ImLongConnectionDispatcher;
import com.obronix.common.newimcomponent.util.HostUidStore;

/**
 * description：im长连接管理
 */
public class ImSessionManager {
    private long userId;
    private Object userData;
    public ChatMessageManager connectionMonitor;
    public ImObserverRegistry observerRegistry;
    public ConversationManager heartbeat;

    /**
     * Holder-class idiom: the instance is built on first access, and class loading makes that
     * creation thread-safe.
     */
    public static ImSessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void connect(long uid, Object data) {
        HostUidStore.setHostUid(uid);
        userData = data;
        userId = uid;
        ImLongConnectionDispatcher.getInstance().registerObserver();
    }

    /**
     * Unchecked cast chosen by the caller's target type; a wrong type fails with
     * ClassCastException where the result is used.
     */
    public <T> T getUserData() {
        return (T) userData;
    }

    /**
     * Calls registerListeners on connectionMonitor and then start on heartbeat.
     */
    public void release() {
        connectionMonitor.registerListeners();
        heartbeat.start();
    }

    public void logout() {
        ImLongConnectionDispatcher.getInstance().unregisterObserver();
        userData = null;
        // Must run before userId is reset: getUserId still returns the logged-in uid here, and
        // afterwards it falls back to the host uid, which is cleared next.
        ChatDbManager.getInstance().clearUser(getUserId());
        userId = 0;
        HostUidStore.clearHostUid();
    }

    private ImSessionManager() {
        this.connectionMonitor = new ChatMessageManager();
        this.observerRegistry = new ImObserverRegistry();
        this.heartbeat = new ConversationManager();
    }

    public void addConnectionListener(ImLongConnectionListener listener) {
        ImLongConnectionDispatcher.getInstance().addListener(listener);
    }

    public long getUserId() {
        // Zero means no uid in memory, so the persisted host uid is used, for example after the
        // process restarts before connect.
        return userId == 0 ? HostUidStore.getHostUid() : userId;
    }

    public void removeConnectionListener(ImLongConnectionListener listener) {
        ImLongConnectionDispatcher.getInstance().removeListener(listener);
    }

    private static class InstanceHolder {
        private static final ImSessionManager INSTANCE = new ImSessionManager();
    }
}
