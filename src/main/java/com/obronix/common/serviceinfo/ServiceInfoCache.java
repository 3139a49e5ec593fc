/*
 * Caches a service-info model, an md5 plus a list of key/url server entries, both in memory and as
 * JSON in a string storage entry. getServiceInfo loads from storage once and keeps the result.
 * update compares md5 values, merges a changed model into the old one and writes it back to memory
 * and storage. getUrl resolves a key to its URL or "", and clear forgets both copies.
 */
package com.obronix.common.serviceinfo;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.ObjectUtils;
import com.quavatro.ingkee.tracker.utils.CollectionUtils;
import com.quavatro.ingkee.base.utils.storage.Storage;
import com.obronix.common.serviceinfo.model.ServerUrlModel;
import com.obronix.common.serviceinfo.model.ServiceInfoData;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import java.util.ArrayList;
import java.util.Collection;

import rx.functions.Func1;

class ServiceInfoCache {

    /**
     * Persisted JSON copy, read again only while the in-memory model is null.
     */
    private final Storage.StringEntry storage;

    /**
     * Null means not loaded yet or cleared, so the next getServiceInfo reads storage again.
     */
    @VisibleForTesting
    ServiceInfoModel serviceInfo = null;

    ServiceInfoCache(@NonNull Storage.StringEntry storage) {
        this.storage = storage;
    }

    private boolean hasServers(ServiceInfoModel model) {
        if (model == null) {
            return false;
        }

        return model.data != null && !CollectionUtils.isEmpty(model.data.servers);
    }

    synchronized void update(@NonNull ServiceInfoModel model) {

        ServiceInfoModel old = getServiceInfo();

        // An equal md5 on both sides means the server list is unchanged, so nothing is merged or
        // written.
        if (old != null && old.data != null && model.data != null
                && ObjectUtils.isEqual((Object) old.data.md5, (Object) model.data.md5)) {
            return;
        }

        ServiceInfoModel newModel = merge(old, model);

        save(newModel);
    }

    String getMd5() {

        ServiceInfoModel model = getServiceInfo();

        if (model == null || model.data == null) {
            return "";
        }

        return model.data.md5;
    }

    @VisibleForTesting
    synchronized ServiceInfoModel getServiceInfo() {

        // Loads lazily. If storage yields no model this stays null and storage is read again on
        // the next call.
        if (serviceInfo == null) {
            serviceInfo = ServiceInfoJson.fromJson(storage.get());
        }

        return serviceInfo;
    }

    private synchronized void save(@NonNull ServiceInfoModel model) {

        serviceInfo = model;

        storage.set(ServiceInfoJson.toJson(model));
    }

    /**
     * Entries from incoming win, and an old entry survives only when no kept entry has its key.
     * Example: old {a:1, b:2} and incoming {a:9} give {a:9, b:2} with incoming's md5.
     */
    private ServiceInfoModel merge(ServiceInfoModel old, @NonNull ServiceInfoModel incoming) {
        if (old == null || old.data == null) {
            return incoming;
        }

        if (incoming == null || incoming.data == null) {
            return old;
        }

        ServiceInfoModel model = new ServiceInfoModel();
        model.data = new ServiceInfoData();
        model.data.md5 = incoming.data.md5;

        // A fresh list, so appending old entries leaves the incoming model's own list untouched.
        model.data.servers = incoming.data.servers == null ? new ArrayList<ServerUrlModel>()
                : new ArrayList<ServerUrlModel>(incoming.data.servers);// incoming 的优先级更高，优先合并

        if (CollectionUtils.isEmpty(old.data.servers)) {
            return model;
        }

        // Old items are checked against the growing result, so of two old items sharing a key
        // missing from incoming, only the first is added.
        for (final ServerUrlModel oldItem : old.data.servers) {

            ServerUrlModel newItem = findFirst(model.data.servers, new Func1<ServerUrlModel, Boolean>() {
                @Override
                public Boolean call(ServerUrlModel item) {
                    return ObjectUtils.isEqual((Object) item.key, (Object) oldItem.key);
                }
            });

            if (newItem == null) {
                model.data.servers.add(oldItem);
            }
        }

        return model;
    }

    String getUrl(@NonNull final String key) {

        ServiceInfoModel model = getServiceInfo();

        if (model == null || model.data == null) {
            return "";
        }

        // The first entry with a matching key wins. A missing key logs a warning and yields "", as
        // a missing model does.
        ServerUrlModel urlModel = findFirst(model.data.servers, new Func1<ServerUrlModel, Boolean>() {
            @Override
            public Boolean call(ServerUrlModel item) {
                return ObjectUtils.isEqual((Object) item.key, (Object) key);
            }
        });

        Asserts.logWarn(null == urlModel, "没有发现和key: %s 相关的ServiceInfo url配置", key);

        return urlModel == null ? "" : urlModel.url;
    }

    /**
     * Dropping the memory copy as well as storage makes the next read start from empty storage.
     */
    synchronized void clear() {
        serviceInfo = null;

        storage.clear();
    }

    /**
     * Returns the first item the test accepts, or null when none does or the collection is empty.
     */
    @VisibleForTesting
    static <T> T findFirst(@NonNull Collection<T> collection, Func1<T, Boolean> test) {

        for (T item : collection) {
            if (test.call(item)) {
                return item;
            }
        }

        return null;
    }
}
