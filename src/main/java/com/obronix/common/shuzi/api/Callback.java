package com.obronix.common.shuzi.api;

/** Answers a device id once it is known. */
public interface Callback {
    void onResult(String id);
}
