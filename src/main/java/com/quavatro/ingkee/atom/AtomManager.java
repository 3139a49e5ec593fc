package com.quavatro.ingkee.atom;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The atom parameters: the common values (user and session, device ids, version, channel) that
 * every request to the app's backend carries. They change through an editor, all at once on
 * apply.
 */
public class AtomManager {

    private static final AtomManager INSTANCE = new AtomManager();

    private volatile AtomModel atomModel = new AtomModel(new LinkedHashMap<>());

    private AtomManager() {
    }

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public AtomModel getAtomModel() {
        return atomModel;
    }

    /**
     * An editor over a copy of the current values; nothing changes until apply.
     */
    public Builder edit() {
        return new Builder(atomModel.toMap());
    }

    /**
     * An unchangeable snapshot of the values; an unset value reads as "".
     */
    public static class AtomModel {
        private final Map<String, String> params;

        AtomModel(Map<String, String> params) {
            this.params = params;
        }

        private String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public String getUid() {
            return get("uid");
        }

        public String getSid() {
            return get("sid");
        }

        public String getCv() {
            return get("cv");
        }

        public String getDevi() {
            return get("devi");
        }

        public String getOaid() {
            return get("oaid");
        }

        public String getSmid() {
            return get("smid");
        }

        /**
         * The mobile carrier; "CM…" is China Mobile.
         */
        public String getCarrier() {
            return get("carrier");
        }

        public Map<String, String> toMap() {
            return new LinkedHashMap<>(params);
        }

        /**
         * The values as an encoded query, e.g. "uid=1&sid=ab".
         */
        public String toURLParams() {
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            String query = builder.build().getEncodedQuery();
            return query == null ? "" : query;
        }
    }

    public class Builder {
        private final Map<String, String> params;

        Builder(Map<String, String> params) {
            this.params = params;
        }

        private Builder put(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder setUserInfo(String uid, String sid) {
            return put("uid", uid).put("sid", sid);
        }

        public Builder setOaid(String oaid) {
            return put("oaid", oaid);
        }

        public Builder setSmid(String smid) {
            return put("smid", smid);
        }

        public Builder setCv(String cv) {
            return put("cv", cv);
        }

        public Builder setDevi(String devi) {
            return put("devi", devi);
        }

        public Builder setAppId(String appId) {
            return put("appid", appId);
        }

        public Builder setChannel(String channel) {
            return put("cc", channel);
        }

        public void apply() {
            atomModel = new AtomModel(params);
        }
    }
}
