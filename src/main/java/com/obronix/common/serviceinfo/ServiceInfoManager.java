/*
 * Resolves service URLs by key from two caches. The nvwa cache is checked first and the public
 * cache is the fallback; each is backed by a persisted value whose default is a bundled asset JSON
 * for the active environment. Every lookup and refresh first re-selects the environment from the
 * stored public flag. A change of environment clears the outgoing public cache and rebuilds both
 * caches under new keys. refreshServiceInfo starts two asynchronous fetches, each merging the
 * primary API with a backup URL, and writes each successful response into its cache. Relative URLs
 * are prefixed with the host stored for the current flag.
 */
package com.obronix.common.serviceinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.base.utils.io.IoUtils;
import com.quavatro.ingkee.base.utils.io.PersistedValue;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ServiceInfoManager {

    private static final String TAG = "ServiceInfoManager";
    final static boolean DEBUG = Asserts.DEBUG;
    private static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    /**
     * The refresh callbacks read these fields when results arrive on IO threads. volatile makes a
     * swapped-in cache visible there.
     */
    private volatile ServiceInfoCache publicCache;
    private volatile ServiceInfoCache nvwaCache;
    /**
     * Null until the first selectEnvironment or setEnvironment call. Both caches stay null until
     * then too.
     */
    private Environment environment = null;
    EnvProvider envProvider;

    private ServiceInfoManager() {
    }

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * A public flag of 2 selects TestEnv. Any other value, including the default 1 when nothing is
     * stored, selects PublicEnv.
     */
    private synchronized void selectEnvironment() {
        int publicFlag = ServiceInfoPrefs.getPublicFlag();
        if (publicFlag != 2) {
            setEnvironment(Environment.PublicEnv);
        } else {
            setEnvironment(Environment.TestEnv);
        }
    }

    public void setEnvProvider(EnvProvider envProvider) {
        this.envProvider = envProvider;
    }

    /**
     * Does nothing when the environment is unchanged. On a change, it clears the outgoing public
     * cache, then builds new public and nvwa caches keyed for the new environment.
     */
    public synchronized void setEnvironment(@NonNull Environment environment) {
        if (this.environment == environment){
            return;
        }
        this.environment = environment;

        if (publicCache != null){
            publicCache.clear();
        }

        // For example, TestEnv persists under "service-info-cache-test-env-s", and its nvwa cache
        // under the same key with "-nvwa" appended. Each cache's default is the bundled asset
        // text.
        publicCache = new ServiceInfoCache(PersistedValue.of(environment.getLocalCacheKey(),this.environment.getBuiltInServiceInfoConfig()));
        nvwaCache = new ServiceInfoCache(PersistedValue.of(environment.getNvwaLocalCacheKey(),this.environment.getNvwaBuiltInServiceInfoConfig()));
    }

    private static <T> String rawResultOf(RspInkeDefault<T> response) {
        return response == null ? "response == null" : response.getRawResult();
    }

    /**
     * When both caches give null or empty, that value is returned as-is with no host prefix.
     * Example: flag 2 and a cached "/api/x" give getTestHost() + "/api/x".
     */
    public synchronized String getServiceUrl(@NonNull String key) {
        selectEnvironment();

        String s;
        s = nvwaCache.getUrl(key);
        if (TextUtils.isEmpty(s)){
            s = publicCache.getUrl(key);
        }

        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Any value starting with "http", https included, counts as absolute and is returned
        // unchanged.
        if (!s.startsWith("http")) {
            if (ServiceInfoPrefs.getPublicFlag() == 2) {
                s = ServiceInfoPrefs.getTestHost() + s;
            }else{
                s = ServiceInfoPrefs.getPublicHost() + s;
            }
        }
        return s;
    }

    /**
     * The lock is held only while subscribing. The network work and the cache updates run later on
     * IO threads, outside it.
     */
    public synchronized void refreshServiceInfo() {

        selectEnvironment();

        if (environment == null) {
            throw new IllegalStateException("还没有设置环境");
        }

        // mergeDelayError emits the results of the primary and the backup requests as they arrive
        // and holds errors until both end. Each response that passes the filter is applied to the
        // cache in arrival order. The primary request sends the cached md5, and the empty error
        // handler drops failures.
        Observable
                .mergeDelayError(WebService.fetchServiceInfo(false,publicCache.getMd5()),
                        WebService.fetchServiceInfoFromBackup(environment.getBackupUpdateUrl()))
                .filter(rid -> rid != null && rid.isSuccess() && rid.getResultEntity() != null)
                .subscribeOn(Schedulers.io())
                .subscribe(rid -> {
                    publicCache.update(rid.getResultEntity());
                }, throwable -> {
                });

        // Same flow for the nvwa cache, using use type 1 and the same backup URL as the public
        // fetch.
        Observable
                .mergeDelayError(WebService.fetchServiceInfo(true, nvwaCache.getMd5()),
                        WebService.fetchServiceInfoFromBackup(environment.getBackupUpdateUrl()))
                .filter(rid -> rid != null && rid.isSuccess() && rid.getResultEntity() != null)
                .subscribeOn(Schedulers.io())
                .subscribe(rid -> {
                    nvwaCache.update(rid.getResultEntity());
                }, throwable -> {
                });

    }

    /**
     * Each constant supplies its persistence keys, a backup fetch URL that prefs can override, and
     * the names of its bundled default config assets.
     */
    public enum Environment {
        TestEnv {
            String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }

            String getNvwaLocalCacheKey() {
                return getLocalCacheKey() + "-nvwa";
            }

            String getBackupUpdateUrl() {

                // A non-empty stored test URL replaces the built-in backup address.
                if (!TextUtils.isEmpty(ServiceInfoPrefs.getTestUrl())) {
                    return ServiceInfoPrefs.getTestUrl();
                }
                return "http://testapi.host-a.example/api/v2/base/serviceinfo/info";
            }

            String getBuiltInServiceInfoConfig() {
                return readAsserts("test_host.json");
            }

            String getNvwaBuiltInServiceInfoConfig() {
                return readAsserts("test_host_nvwa.json");
            }
        },
        PublicEnv {
            String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }

            String getNvwaLocalCacheKey() {
                return getLocalCacheKey() + "-nvwa";
            }

            String getBackupUpdateUrl() {
                // A non-empty stored public URL replaces the built-in backup address.
                if (!TextUtils.isEmpty(ServiceInfoPrefs.getPublicUrl())) {
                    return ServiceInfoPrefs.getPublicUrl();
                }
                return "https://service.host-b.example/api/v1/base/serviceinfo/info";
            }

            String getBuiltInServiceInfoConfig() {
                return readAsserts("public_host.json");
            }

            String getNvwaBuiltInServiceInfoConfig() {
                return readAsserts("public_host_nvwa.json");
            }
        };

        abstract String getLocalCacheKey();

        abstract String getNvwaLocalCacheKey();

        abstract String getBackupUpdateUrl();

        abstract String getBuiltInServiceInfoConfig();

        abstract String getNvwaBuiltInServiceInfoConfig();

        /**
         * Reads the whole asset as text in 1024-char chunks using the default charset. On
         * IOException, such as a missing asset, it prints the stack trace and returns "". Needs
         * the context from ServiceInfoContextHolder.
         */
        private static String readAsserts(String fileName) {
            BufferedReader reader = null;
            try {
                Reader r = new InputStreamReader(ServiceInfoContextHolder.getContext().getAssets().open(fileName));
                reader = new BufferedReader(r);
                StringBuilder builder = new StringBuilder();

                char[] buffer = new char[1024];
                int len;
                while ((len = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
            return "";
        }
    }
}
