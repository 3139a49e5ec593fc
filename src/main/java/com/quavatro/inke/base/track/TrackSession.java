/*
 * Keeps a session id persisted in preferences and renews it when the app comes back to the
 * foreground after at least a minute in the background. Lazy one-time initialization creates an id
 * if none is stored. If TrackUploader already has a context, it also registers activity callbacks
 * that add started activities to an in-memory list of active components and remove stopped ones.
 * setSessionGenerator must be called before the first id is needed; otherwise initialization
 * throws and is retried on the next call. TrackUploader.setContext must come before
 * initialization, or lifecycle tracking never starts.
 */
package com.quavatro.inke.base.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.android.ActivityLifecycleCallbacksAdapter;
import com.quavatro.inke.base.track.util.TrackPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackSession {

    private static final long SESSION_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private static final TrackPreferences.StringPref sessionIdStore = TrackPreferences.stringPref("inke.track.session.manager.SESSION_ID", "");
    private static final TrackPreferences.LongPref lastHideStore = TrackPreferences.longPref("inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);

    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final List<String> activeComponents = new ArrayList<>();
    private static volatile SessionIdGenerator sessionGenerator = null;

    @NonNull
    private static String identityKey(Object component) {
        // Uses the identity hash rather than hashCode, so each instance gets its own key
        // regardless of equals.
        return component.getClass().getCanonicalName() + "@" + System.identityHashCode(component);
    }

    @VisibleForTesting
    static void onComponentStopped(Object component) {

        activeComponents.remove(identityKey(component));

        long now = System.currentTimeMillis();
        // Because the time is stored on every stop, the last component to stop records the moment
        // the app was hidden.
        lastHideStore.set(now);
    }

    public static void ensureInitialized() {

        // 仅执行一次
        if (initialized.compareAndSet(false, true)) {

            // sessionId为空, 产生一个新的
            if (TextUtils.isEmpty(sessionIdStore.get())) {
                try {
                    sessionIdStore.set(generateSession());
                } catch (IllegalStateException e) {
                    initialized.set(false);
                    throw e;
                }
            }

            // 如果有Context，则监听Activity生命周期
            Context context = TrackUploader.getContext();
            if (context != null) {
                // The cast requires the stored context to be the Application object itself.
                Application app = (Application) context;
                app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {

                    @Override
                    public void onActivityStarted(Activity activity) {
                        super.onActivityStarted(activity);
                        onComponentStarted(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        super.onActivityStopped(activity);
                        onComponentStopped(activity);
                    }
                });
            }
        }
    }

    public static boolean hasActiveComponents() {

        ensureInitialized();
        // Nonempty means at least one activity is between its start and stop callbacks.
        return !activeComponents.isEmpty();
    }

    private static String generateSession() {

        if (sessionGenerator != null) {
            return sessionGenerator.newSession();
        }

        throw new IllegalStateException("没有sessionGenerator");
    }

    public static String getSessionId() {

        ensureInitialized();
        return sessionIdStore.get();
    }

    public static void setSessionGenerator(SessionIdGenerator sessionGenerator) {
        TrackSession.sessionGenerator = sessionGenerator;
    }

    @VisibleForTesting
    static void onComponentStarted(Object component) {

        boolean isFirstComponent = activeComponents.isEmpty();
        String key = identityKey(component);
        activeComponents.add(key);

        // 如果是第一个组件, 判断和上次隐藏之间的时间间隔是否超过阈值, 如果有超过, 则创建新的session
        if (isFirstComponent) {
            long now = System.currentTimeMillis();
            long delta = now - lastHideStore.get();

            // E.g. a stop at t=0 followed by a first start at t=60000 gives a delta of 60000,
            // which equals the timeout, so a new id is made; a start at t=59999 keeps the old id.
            // With no stored stop time (0), the delta is the current time, so a new id is made.
            if (delta >= SESSION_TIMEOUT_MILLIS) {
                sessionIdStore.set(generateSession());
            }
        }
    }

    public interface SessionIdGenerator {

        /**
         * 创建新的session id
         * @return 返回创建的session id
         */
        String newSession();
    }
}
