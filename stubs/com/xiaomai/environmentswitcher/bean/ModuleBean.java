package com.xiaomai.environmentswitcher.bean;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the environment switcher's module (see EnvironmentSwitcher). */
public class ModuleBean {
    public final String name;
    public final String alias;
    public final List<EnvironmentBean> environments = new ArrayList<>();

    public ModuleBean(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }
}
