/*
 * Collects the common SDK's settings in mutable fields through chained setters, and readers take
 * the values through the getters. build returns this same object. Nothing is checked or defaulted:
 * unset strings and the observer read null, and unset numbers read 0.
 */
package com.obronix.common.core.api;

import com.wellara.conn.core.ConnectionListener;

/**
 * The common SDK's config: the app key and version, where service info is fetched in the public
 * and test environments and which one is used (1 public, 2 test), the connection session, and
 * the user the SDK starts with.
 */
public class NvwaConfigBuilder {
    private String appKey;
    private String cv;
    private int connectionSession;
    private String publicUrl;
    private String testUrl;
    private String publicHost;
    private String testHost;
    /**
     * Per the class comment, 1 selects public and 2 selects test. A builder that never sets it
     * holds 0.
     */
    private int isPublicEnv;
    private long uid;
    private String session;
    /**
     * The connection observer travels with the config, and this class does not register it
     * anywhere.
     */
    private ConnectionListener connStateObserver;

    /**
     * Each setter returns this, so calls chain, as in new
     * NvwaConfigBuilder().setAppKey(k).setCv(v).build().
     */
    public NvwaConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public NvwaConfigBuilder setCv(String cv) {
        this.cv = cv;
        return this;
    }

    public NvwaConfigBuilder setConnectionSession(int connectionSession) {
        this.connectionSession = connectionSession;
        return this;
    }

    public NvwaConfigBuilder setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
        return this;
    }

    public NvwaConfigBuilder setTestUrl(String testUrl) {
        this.testUrl = testUrl;
        return this;
    }

    public NvwaConfigBuilder setPublicHost(String publicHost) {
        this.publicHost = publicHost;
        return this;
    }

    public NvwaConfigBuilder setTestHost(String testHost) {
        this.testHost = testHost;
        return this;
    }

    public NvwaConfigBuilder setIsPublicEnv(int isPublicEnv) {
        this.isPublicEnv = isPublicEnv;
        return this;
    }

    /**
     * uid and session set the user the SDK starts with. If left unset, uid reads 0.
     */
    public NvwaConfigBuilder setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public NvwaConfigBuilder setSession(String session) {
        this.session = session;
        return this;
    }

    public NvwaConfigBuilder setConnStateObserver(ConnectionListener connStateObserver) {
        this.connStateObserver = connStateObserver;
        return this;
    }

    /**
     * No copy is made, so a setter called after build still changes the object already handed out.
     */
    public NvwaConfigBuilder build() {
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCv() {
        return cv;
    }

    public int getConnectionSession() {
        return connectionSession;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public String getPublicHost() {
        return publicHost;
    }

    public String getTestHost() {
        return testHost;
    }

    public int getIsPublicEnv() {
        return isPublicEnv;
    }

    public long getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    public ConnectionListener getConnStateObserver() {
        return connStateObserver;
    }
}
