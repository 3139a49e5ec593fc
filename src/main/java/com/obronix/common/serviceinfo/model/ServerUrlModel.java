package com.obronix.common.serviceinfo.model;

public class ServerUrlModel {
    public String key;
    /**
     * Absolute, or a path that gets the current environment's host.
     */
    public String url;
}
