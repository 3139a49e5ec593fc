/*
 * Obtains two device identifiers from the cn.shuzilm Main SDK: one through getQueryID, kept as
 * SMID, and one through getOpenAnmsID, kept as OAID. Each is persisted in a private preferences
 * file and in AtomManager. init must run first, on the main thread, because it opens the
 * preferences, initializes the SDK and starts two loops that retry every 10 seconds until a value
 * is known. The static fields are shared by those loops, the SDK listeners and the fetch methods,
 * which either answer at once or park one callback to be answered later.
 */
package com.obronix.common.shuzi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.wellara.core.framework.ServiceCenter;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.melvabex.gsbasecomponent.ui.StringUtils;
import com.quavatro.ingkee.logger.Logger;
import com.obronix.common.channelconfig.api.ChannelConfigService;
import com.obronix.common.shuzi.api.Callback;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * SMID 与 OAID 管理
 */
public class DeviceIdManager {
    public static final String TAG = "b";

    public static final String SMID_KEY = "PHONE_SMID";
    public static final String OAID_KEY = "PHONE_OAID";
    private static final String RSA_PUBLIC_KEY = "SHUZILM_PUBLIC_KEY_PLACEHOLDER";
    /**
     * Empty until a SMID is loaded or received. The polling loop keeps running while it stays
     * empty.
     */
    private static String smid = "";
    /**
     * Volatile because the SDK listener writes it while the polling loop and fetchOaid read it
     * from other threads.
     */
    private static volatile String oaid = "";
    /**
     * Only one pending callback of each kind is kept, so a later fetch made while waiting replaces
     * the earlier callback.
     */
    private static Callback smidCallback;
    private static Callback oaidCallback;

    /**
     * Set only when fetchSmid answers from memory. Once it is true, later deliveries skip the
     * callback.
     */
    private static boolean smidCallbackCalled;
    /**
     * Assigned in init, so every method that reads or writes stored ids needs init to have run
     * first.
     */
    private static SharedPreferences prefs;
    private Subscription smidSubscription = null;
    private Subscription oaidSubscription = null;

    static void notifyOaid(String oaid) {
        storeOaid(oaid);
    }

    public static DeviceIdManager getInstance() {
        return SingletonHolder.instance;
    }

    public static String getStoredOaid() {
        return prefs.getString(OAID_KEY, "");
    }

    /**
     * The file name is the package name plus "_dna", opened in private mode.
     */
    private static SharedPreferences getDnaPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_dna",
                Context.MODE_PRIVATE);
    }

    /**
     * 申请SmId,申请成功会保存到SharedPreferences
     */
    private void requestSmid(Context context) {
        try {
            Main.getQueryID(context,
                    ServiceCenter.getInstance()
                            .getService(ChannelConfigService.class)
                            .getChannelCode(), "", 1,
                    new Listener() {
                        @Override
                        public void handler(String smid) {
                            // Empty answers are ignored, so the polling loop asks again on its
                            // next tick.
                            if (StringUtils.isEmpty((CharSequence) smid)) {
                                return;
                            }
                            DeviceIdManager.smid = smid;
                            DeviceIdManager.storeSmid(smid);
                            // Hands the id to a waiting caller once, then drops the callback.
                            if (smidCallback != null && !smidCallbackCalled) {
                                smidCallback.onResult(smid);
                                smidCallback = null;
                            }
                        }
                    });
        } catch (Throwable t) {
            // Any SDK failure is swallowed, and the next tick of the loop retries.
            t.printStackTrace();
        }
    }

    /**
     * 申请Oaid,获取成功会保存到SharedPreferences
     */
    private void requestOaid(Context context) {

        try {
            Main.getOpenAnmsID(context, new Listener() {
                @Override
                public void handler(String oaid) {
                    if (TextUtils.isEmpty(oaid)) {
                        return;
                    }
                    notifyOaid(oaid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void storeOaid(String oaid) {
        DeviceIdManager.oaid = oaid;
        // apply writes asynchronously, while storeSmid uses commit and waits for the write.
        prefs.edit()
             .putString(OAID_KEY, oaid)
             .apply();

        AtomManager.getInstance().edit().setOaid(oaid).apply();

        Logger.i(TAG, "storeOaid:" + DeviceIdManager.oaid);
    }

    /**
     * 获取保存的SmId
     */
    public static String getStoredSmid() {
        return prefs.getString(SMID_KEY, "");
    }

    /**
     * Seeds smid from memory or preferences, then runs at once and every 10 000 ms. With no id, it
     * asks the SDK when the network is up. With an id, it publishes it to AtomManager, notifies a
     * waiting caller and cancels itself.
     */
    public void startSmidPolling(final Context context) {
        try {
            String smid = fetchSmid(null);
            if (!StringUtils.isEmpty((CharSequence) smid)) {
                DeviceIdManager.smid = smid;
            }
            smidSubscription = RxExecutors.Computation.schedulePeriodically(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(DeviceIdManager.smid)) {
                        if (Networks.isConnected()) {
                            requestSmid(context);
                        }
                    } else {
                        AtomManager.getInstance()
                         .edit()
                         .setSmid(DeviceIdManager.smid)
                         .apply();

                        if (null != smidCallback && !smidCallbackCalled) {
                            smidCallback.onResult(DeviceIdManager.smid);
                        }

                        // With an initial delay of 0, a run can finish before the subscription
                        // field is assigned. The null check avoids a crash, and a later tick
                        // cancels the loop instead.
                        if (smidSubscription != null) {
                            smidSubscription.unsubscribe();
                            smidSubscription = null;
                        }
                    }
                }
            }, 0, 10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void storeSmid(String smid) {
        prefs.edit()
             .putString(SMID_KEY, smid)
             .commit();
        AtomManager.getInstance()
         .edit()
         .setSmid(smid)
         .apply();
    }

    public void init(Context context) {

        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Shuzilm must init in main thread!!");
        }

        // Preferences are opened before either loop starts, since both read stored ids.
        prefs = getDnaPrefs(context);

        Main.init(context, RSA_PUBLIC_KEY);

        startSmidPolling(context);
        pollOaid(context);
    }

    /**
     * Three cases. A known in-memory id is returned and also passed to the callback, which is
     * marked delivered. A stored id is cached and returned without calling the callback. Otherwise
     * the callback is parked and "" is returned. Example: on first install this returns "", and
     * the callback fires when the SDK listener delivers an id.
     */
    public static String fetchSmid(Callback callback) {
        if (!StringUtils.isEmpty((CharSequence) smid)) {
            if (callback != null) {
                callback.onResult(smid);
                smidCallbackCalled = true;
            }
            return smid;
        }
        String smid = getStoredSmid();
        if (!StringUtils.isEmpty((CharSequence) smid)) {
            DeviceIdManager.smid = smid;
            return smid;
        }
        smidCallback = callback;
        return "";
    }

    private void pollOaid(final Context context) {

        // A stored OAID ends the work here: it is published to AtomManager and no polling starts.
        oaid = getStoredOaid();

        if (!TextUtils.isEmpty(oaid)) {
            AtomManager.getInstance().edit().setOaid(oaid).apply();
            return;
        }

        // Runs now and then every 10 000 ms. While oaid is empty it asks the SDK again. Once the
        // listener has stored a value, the loop publishes it, cancels itself and hands it to any
        // parked callback.
        oaidSubscription = RxExecutors.Computation.schedulePeriodically(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(oaid)) {
                    AtomManager.getInstance().edit().setOaid(oaid).apply();

                    oaidSubscription.unsubscribe();

                    Callback pending;
                    // Taking and clearing the callback under the class lock pairs with fetchOaid's
                    // check-and-park. A callback parked before the value appears is delivered
                    // here, and one arriving after it is answered by fetchOaid itself.
                    synchronized (DeviceIdManager.class) {
                        pending = oaidCallback;
                        oaidCallback = null;
                    }
                    if (pending != null) {
                        pending.onResult(oaid);
                    }

                    return;
                }

                requestOaid(context);
            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * A null callback only logs. With no OAID yet, the callback is parked under the lock.
     * Otherwise it is answered at once on the caller's thread.
     */
    public static void fetchOaid(Context context, Callback callback) {

        Logger.i(TAG, "getOaid:" + oaid);

        if (callback == null) {
            return;
        }

        synchronized (DeviceIdManager.class) {
            if (TextUtils.isEmpty(oaid)) {
                oaidCallback = callback;
                return;
            }
        }
        callback.onResult(oaid);
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily and, by JVM class-init rules, once.
     */
    private static final class SingletonHolder {
        private static final DeviceIdManager instance = new DeviceIdManager();
    }
}
