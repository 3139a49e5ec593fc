package com.quavatro.ikpush;

/**
 * Stand-in for a vendor push channel of the ikpush SDK (Xiaomi, OPPO, vivo, Huawei and ikpush's
 * own; none is served): only its name.
 */
public class PushPlatform {
    public final String name;

    public PushPlatform(String name) {
        this.name = name;
    }
}
