/*
 * Holds the signed-in user's model as one shared instance, keeping it in memory and in a
 * serialized file through the nested cache. A model counts as logged in when it is non-null, its
 * uid differs from currentUid and its sid is non-empty; every status query reloads through the
 * cache and applies that rule. updateModel and logout change the session and send start and end
 * events to registered listeners around the change. refreshModel and saveModel round-trip through
 * LoginNetManager and write the cache only after a successful response. Most session reads and
 * writes take the instance's monitor, the same lock that guards the listener set.
 */
package com.obronix.common.user.manager;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;

import com.wellara.core.framework.ServiceCenter;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.channelconfig.api.ChannelConfigService;
import com.obronix.common.network.api.BaseModel;
import com.obronix.common.pickle.api.PickleService;
import com.obronix.common.user.AppContextHolder;
import com.obronix.common.user.api.BindInfo;
import com.obronix.common.user.api.FetchUserModelListener;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.SaveUserModelListener;
import com.obronix.common.user.listener.LoginStateListener;
import com.obronix.common.user.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

/**
 * User session manager.
 */
@SuppressWarnings("unchecked")
public class UserSessionManager<T extends NvwaUserModel> {

    private static final String TAG = "LoginManager";
    /**
     * Created once by getInstance; the class passed on that first call fixes modelClass for every
     * later caller, whatever type they pass.
     */
    private static UserSessionManager instance;
    /**
     * Method references reused by notifyListeners, so each session event calls the same
     * LoginStateListener callback on every entry of the snapshot.
     */
    private final static Action1<LoginStateListener> onLoginStart = LoginStateListener::onLoginStart;
    private final static Action1<LoginStateListener> onLoginEnd = LoginStateListener::onLoginEnd;
    private final static Action1<LoginStateListener> onLogoutStart = LoginStateListener::onLogoutStart;
    private final static Action1<LoginStateListener> onLogoutEnd = LoginStateListener::onLogoutEnd;

    /**
     * Type handed to the deserializer when the model is reloaded from disk; the private no-arg
     * constructor leaves it null.
     */
    private Class<T> modelClass;

    /**
     * 这个值在登录过程中是不变的
     */
    private long currentUid = 0;

    /**
     * cache
     */
    private final ModelCache<T> cache = new ModelCache<>();

    /**
     * listeners
     */
    private final Set<LoginStateListener> listeners = new LinkedHashSet<>();

    /**
     * Keeps the session model in memory and mirrors it to one file; every write replaces the whole
     * file, and clear empties both.
     */
    @SuppressWarnings("unchecked")
    private static class ModelCache<T extends NvwaUserModel> {

        /**
         * Joined under getCacheDir to form the single path that load, save, put and clear all use.
         */
        public static final String CACHE_FILE = "loginresult.cache";
        public static final String LOGIN_DIR = "login";

        /**
         * volatile so a model set by one thread is seen by readers that call load without taking
         * the manager's lock, such as getModel.
         */
        private volatile T cachedModel;

        /**
         * Builds root/appName/ from StoragePaths and the application info name, appending "Test"
         * when the channel environment is 2; for a name Foo the folder is root/FooTest/ with env 2
         * and root/Foo/ otherwise.
         */
        public static String getCacheDir() {
            int env = ServiceCenter.getInstance().getService(ChannelConfigService.class).getPackageEnv();
            String appName;
            if (env == 2) {
                appName = AppContextHolder.getAppContext().getApplicationInfo().name.concat("Test");
            } else {
                appName = AppContextHolder.getAppContext().getApplicationInfo().name;
            }
            return StoragePaths.getRootDir() + File.separator + appName + File.separator;
        }

        public static String getLoginCachePath() {
            return getCacheDir() + File.separator + LOGIN_DIR + File.separator + CACHE_FILE;
        }

        /**
         * Reads the file only while nothing is in memory; any exception is swallowed and leaves
         * cachedModel null, so the next call tries the disk again and callers must handle a null
         * result.
         */
        T load(Class<T> modelClazz) {
            if (cachedModel == null) {
                try {
                    PickleService pickleService = ServiceCenter.getInstance().getService(PickleService.class);
                    cachedModel = (T) pickleService.deserialize(getLoginCachePath(), modelClazz);
                } catch (Exception e) {
                }
            }

            return cachedModel;
        }

        /**
         * Replaces memory and file unconditionally, even for the instance already cached, which
         * refreshModel and saveModel rely on after mutating the cached object in place.
         */
        void save(@NonNull T model) {
            cachedModel = model;

            PickleService pickleService = ServiceCenter.getInstance().getService(PickleService.class);
            pickleService.serialize(getLoginCachePath(), model);
        }

        /**
         * Nulls memory and asks PickleService to clear the file, so a following load goes back to
         * disk.
         */
        void clear() {
            cachedModel = null;

            PickleService pickleService = ServiceCenter.getInstance().getService(PickleService.class);
            pickleService.clear(getLoginCachePath());
        }

        /**
         * Like save, but skips both assignment and serialization when the exact same instance is
         * already cached; an equal but distinct object is still written.
         */
        void put(@NonNull T model) {
            if (cachedModel != null && cachedModel == model) {
                return;
            }
            cachedModel = model;

            PickleService pickleService = ServiceCenter.getInstance().getService(PickleService.class);
            pickleService.serialize(getLoginCachePath(), model);
        }
    }

    private UserSessionManager() {
    }

    private UserSessionManager(Class<T> clz) {
        modelClass = clz;
    }

    /**
     * register one login state listener
     */
    public synchronized void addListener(@NonNull LoginStateListener listener) {
        // The LinkedHashSet keeps registration order for notifications and ignores a second add of
        // the same listener; a null listener fails fast in checkNotNull.
        listeners.add(Preconditions.checkNotNull(listener));
    }

    /**
     * unregister one login stated listener
     */
    public synchronized void removeListener(@NonNull LoginStateListener listener) {
        listeners.remove(Preconditions.checkNotNull(listener));
    }

    /**
     * Returns the cached model, loading it from disk if it is not in memory yet.
     */
    public T getModel() {
        // Reads without the manager's lock, relying on the volatile field; getModelSafe is the
        // locked variant.
        return cache.load(modelClass);
    }

    @Nullable
    public T getModelSafe() {
        T model;
        synchronized (UserSessionManager.this) {
            model = cache.load(modelClass);
        }
        return model;
    }

    /**
     * Returns "" rather than null when no valid session exists.
     */
    public String getSid() {
        String sidTemp = "";
        if (isLoggedIn()) {
            T model = getModel();
            if (model != null) {
                sidTemp = model.sid;
            }
        }

        return sidTemp;
    }

    /**
     * 判断当前用户是否绑定了手机
     */
    public boolean hasPhoneBinding() {
        // True only when some bind entry has plat exactly "phone"; a missing model or null array
        // yields false, and TextUtils.equals tolerates a null plat.
        T model = getModel();
        BindInfo[] infos = model == null ? null : model.bindInfo;
        if (infos == null) {
            return false;
        }
        for (BindInfo info : infos) {
            if (TextUtils.equals(info.plat, "phone")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前用户是否绑定了微信
     */
    public boolean hasWeixinBinding() {
        T model = getModel();
        BindInfo[] infos = model == null ? null : model.bindInfo;
        if (infos == null) {
            return false;
        }
        for (BindInfo info : infos) {
            if (TextUtils.equals(info.plat, "weixin")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the unionid of the first "phone" entry, which may itself be null; "" only when there
     * is no model, no array or no such entry.
     */
    public String getPhoneUnionid() {
        T model = getModel();
        BindInfo[] infos = model == null ? null : model.bindInfo;
        if (infos == null) {
            return "";
        }
        for (BindInfo info : infos) {
            if (TextUtils.equals(info.plat, "phone")) {
                return info.unionid;
            }
        }
        return "";
    }

    public long getUid() {
        synchronized (UserSessionManager.this) {

            // Without a valid session the fallback is currentUid, which starts at 0.
            if (!isLoggedIn()) {
                return currentUid;
            }

            T model = getModel();
            return model == null ? currentUid : model.uid;
        }
    }

    public boolean isLoggedIn() {
        synchronized (UserSessionManager.this) {
            // 1. model != null
            // 2. current uid != 0
            // 3. current sid != null
            return isValidModel(getModel());
        }
    }


    public void setModel(T model) {
        cache.save(model);
    }

    /**
     * Does nothing and sends no events when there is no valid session; otherwise listeners hear
     * onLogoutStart before the cache is emptied and onLogoutEnd after, both outside the lock.
     */
    public void logout() {
        if (!isLoggedIn()) {
            return;
        }
        notifyListeners(onLogoutStart);

        synchronized (UserSessionManager.this) {
            getUid();
            clearCache();
        }
        notifyListeners(onLogoutEnd);
    }

    /**
     * 移除所有注册了的listeners
     */
    public synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Synchronized on the class so concurrent first calls create only one manager.
     */
    public static synchronized <T extends NvwaUserModel> UserSessionManager<T> getInstance(Class<T> modelType) {
        if (instance == null) {
            instance = new UserSessionManager<>(modelType);
        }
        return instance;
    }

    /**
     * update the model. possible cases here:
     * 1. same as the old one
     * 2. different from the old one
     *
     * @return whether the model is valid or not. true if valid
     */
    public boolean updateModel(@NonNull T nvwaUserModel) {
        // An invalid model is rejected before any listener event, so onLoginStart is only sent for
        // models that will be stored.
        if (!isValidModel(nvwaUserModel)) {
            return false;
        }
        notifyListeners(onLoginStart);

        synchronized (UserSessionManager.this) {
            // Example: stored uid 100 and incoming uid 200 give isDifferentUid(100) true and 200
            // != 100, so the old file is cleared before the new model is written; with no session
            // getUid returns currentUid 0, isDifferentUid(0) is false and nothing is cleared.
            long oldUid = getUid();
            if (isDifferentUid(oldUid)) {
                // new user logged in
                if (nvwaUserModel != null && nvwaUserModel.uid != oldUid) {
                    clearCache();
                }
            }
            cache.put(nvwaUserModel);
        }

        // Pushes the new uid and sid to AtomManager after the cache is updated and before
        // onLoginEnd.
        AtomManager.getInstance().edit().setUserInfo(String.valueOf(nvwaUserModel.uid), nvwaUserModel.sid).apply();

        notifyListeners(onLoginEnd);
        return true;
    }

    /**
     * load the current user model through uid and refresh the local model
     */
    @Nullable
    public void refreshModel(final long uid, final FetchUserModelListener listener) {
        synchronized (UserSessionManager.this) {
            // oldModel is captured under the lock; the callback later mutates this same object,
            // which is also the in-memory model when the cache held one.
            final T oldModel = cache.load(modelClass);

            // The lock covers loading and subscribing only; the response callback runs on whatever
            // thread the observable delivers on.
            LoginNetManager.fetchUserModel(getUid(), uid, modelClass).subscribe(response -> {
                if (response.isSuccess) {
                    NvwaUserModel freshModel = response.getResultEntity();
                    // With nothing cached, the fresh model goes to the listener but is not stored.
                    if (oldModel == null) {
                        listener.onNewData(freshModel);
                        return;
                    }
                    // now refresh the user model
                    if (freshModel != null) {
                        // Profile and audit are replaced even when the fresh values are null,
                        // whereas bindInfo is kept unless the server sent one.
                        oldModel.profile = freshModel.profile;
                        oldModel.audit = freshModel.audit;
                        if (freshModel.bindInfo != null) {
                            oldModel.bindInfo = freshModel.bindInfo;
                        }
                    }
                    // now save it
                    cache.save(oldModel);

                    listener.onNewData(oldModel);
                } else {
                    // Server errors keep the response's code; a thrown error arrives in the second
                    // lambda with code -1 and its message as text, "null" when it has none.
                    listener.onError(new NvwaError(response.getErrorCode(), response.getErrorMessage()));

                }
            }, e -> listener.onError(new NvwaError(-1, String.valueOf(e.getMessage()))));
        }
    }

    public void saveModel(final T model, final SaveUserModelListener listener) {
        synchronized (UserSessionManager.this) {
            // Only the profile is sent; the whole model is cached locally only when the server
            // reports success, and listener may be null, as updateSid passes.
            LoginNetManager.saveProfile(model.profile).subscribe(new Action1<RspInkeDefault<BaseModel>>() {
                @Override
                public void call(RspInkeDefault<BaseModel> rsp) {
                    Log.i("save model", "save model success");
                    if (rsp.isSuccess) {
                        cache.save(model);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new NvwaError(rsp.getErrorCode(), rsp.getErrorMessage()));
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.i("save model", "save model fail");
                    if (listener != null) {
                        listener.onError(new NvwaError(-1, String.valueOf(throwable.getMessage())));
                    }
                }
            });
        }
    }

    /**
     * clear object status
     */

    public void clearCache() {

        // Taking the lock keeps clearing from interleaving with updateModel's compare-and-put or
        // with logout.
        synchronized (UserSessionManager.this) {
            cache.clear();

        }
    }

    /**
     * to check whether the uid is different from the passed in one
     *
     * @return true if different
     */
    public boolean isDifferentUid(long uid) {
        // Compared against currentUid, which starts at 0, so while that holds any non-zero uid
        // counts as different.
        return uid != currentUid;
    }

    /**
     * to check whether a model is a valid login model
     * 1. currentUid != src.uid
     * 2. model sid not empty
     *
     * @return true if valid
     */
    public boolean isValidModel(T src) {
        // Example: uid 0 or sid "" fails; uid 100 with sid "abc" passes.
        return src != null && isDifferentUid(src.uid) && !TextUtils.isEmpty(src.sid);
    }

    /**
     * An empty sid is ignored; the cached model's sid changes in place at once, so in-memory reads
     * see it before saveModel's server call succeeds and writes the file.
     */
    public void updateSid(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        if (isLoggedIn()) {
            T loginResultModel = getModel();
            if (loginResultModel == null) {
                return;
            }
            loginResultModel.sid = sid;
            saveModel(loginResultModel, null);
        }
    }

    private void notifyListeners(Action1<LoginStateListener> dostuff) {
        List<LoginStateListener> remove_duplicated_listeners;

        synchronized (this/* lock */) {
            // Copies the set under the lock, then calls listeners outside it, so a listener may
            // add or remove listeners or call back into the manager without
            // ConcurrentModificationException or holding the lock.
            remove_duplicated_listeners = new ArrayList<LoginStateListener>(listeners);
        }

        for (LoginStateListener li : remove_duplicated_listeners) {
            dostuff.call(li);
        }
    }

}
