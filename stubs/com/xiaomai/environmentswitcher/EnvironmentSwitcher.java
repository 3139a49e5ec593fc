/*
 * Reads the config by reflection on first use and keeps the choice in a static field, so each
 * process starts again at the release environment; the library's generated switcher stores the
 * choice.
 */
package com.xiaomai.environmentswitcher;

import com.xiaomai.environmentswitcher.annotation.Environment;
import com.xiaomai.environmentswitcher.annotation.Module;
import com.xiaomai.environmentswitcher.bean.EnvironmentBean;
import com.xiaomai.environmentswitcher.bean.ModuleBean;
import com.xiaomai.environmentswitcher.listener.OnEnvironmentChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the environment switcher library (not served), whose code is generated from the
 * app's environment config: here that config (SettingEnvironmentConfig) is read when first used.
 * Its module is MODULE_APP, starting at the release environment; switching tells the listeners.
 */
public final class EnvironmentSwitcher {
    private static final String CONFIG = "com.melvabex.gsusercomponent.view.setting.SettingEnvironmentConfig";
    public static final ModuleBean MODULE_APP = readModule();
    private static EnvironmentBean current = MODULE_APP.environments.stream()
            .filter(e -> e.release).findFirst().orElse(null);
    private static final List<OnEnvironmentChangeListener> listeners = new ArrayList<>();

    private EnvironmentSwitcher() {
    }

    private static ModuleBean readModule() {
        try {
            for (Class<?> type : Class.forName(CONFIG).getDeclaredClasses()) {
                Module module = type.getAnnotation(Module.class);
                if (module == null) {
                    continue;
                }
                ModuleBean bean = new ModuleBean(type.getSimpleName(), module.alias());
                for (Field field : type.getDeclaredFields()) {
                    Environment env = field.getAnnotation(Environment.class);
                    if (env != null) {
                        bean.environments.add(new EnvironmentBean(field.getName(), env.alias(), env.url(), env.isRelease()));
                    }
                }
                // Only the first annotated nested class becomes a module; any later ones are
                // ignored.
                return bean;
            }
        } catch (ClassNotFoundException e) {
            // no config: a module without environments
        }
        return new ModuleBean("App", "");
    }

    public static EnvironmentBean getCurrent() {
        return current;
    }

    public static void switchTo(EnvironmentBean environment) {
        EnvironmentBean old = current;
        current = environment;
        for (OnEnvironmentChangeListener listener : new ArrayList<>(listeners)) {
            listener.onEnvironmentChanged(MODULE_APP, old, environment);
        }
    }

    public static void addOnEnvironmentChangeListener(OnEnvironmentChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeOnEnvironmentChangeListener(OnEnvironmentChangeListener listener) {
        listeners.remove(listener);
    }
}
