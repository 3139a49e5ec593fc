package com.obronix.common.user.api;

/**
 * The outcome of a sign-in on a platform (E names it, e.g. "weixin").
 */
public interface Callback<T, E> {
    void onSuccess(E plat, T model);

    void onFailure(E plat, int code, String message);
}
