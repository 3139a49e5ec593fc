/*
 * Process-wide registry that maps an interface Class to its implementation object. The lazily
 * created Holder instance is reached through getInstance. Components call register during their
 * setup, and get later looks up and casts by the same Class key. Each method first passes its
 * check and a message to Asserts.logVerbose.
 */
package com.melvabex.gsbasecomponent.service;

import androidx.annotation.NonNull;

import com.obronix.common.serviceinfo.Asserts;

import java.util.Map;

import androidx.collection.ArrayMap;

public class ServiceRegistry {
    private static class Holder {
        private static ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    private Map<Class, Object> services = new ArrayMap<>();

    private ServiceRegistry() {}

    public <T, I extends T> void register(@NonNull Class<T> clazz, @NonNull I i){
        Asserts.logVerbose(!services.containsKey(clazz), "Service: " + clazz.getName() +"已经注册过了");
        services.put(clazz, i);
    }

    public <T> T get(@NonNull Class<T> clazz) {
        Asserts.logVerbose(services.containsKey(clazz), "Service: " + clazz.getName() +"没有注册过，请在对应的Component初始化的时候注册");
        Object o = services.get(clazz);
        // Class.cast throws ClassCastException when the stored object is not an instance, and
        // returns null when the key was never registered.
        Asserts.logVerbose(clazz.isInstance(o), "Service: " + clazz.getName() +"、Impl: "+ (o == null ? "null" : o.getClass().getName())+"匹配不上，请检查");
        return clazz.cast(o);
    }

}
