package com.xiaomai.environmentswitcher.bean;

/** Stands in for the environment switcher's environment (see EnvironmentSwitcher). */
public class EnvironmentBean {
    private final String name;
    public final String alias;
    public final String url;
    public final boolean release;

    public EnvironmentBean(String name, String alias, String url, boolean release) {
        this.name = name;
        this.alias = alias;
        this.url = url;
        this.release = release;
    }

    public String getName() {
        return name;
    }
}
