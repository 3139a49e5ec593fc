/*
 * Immutable result holder pairing a Status with optional data and message; the private constructor
 * means instances come only from the four static factories, one per Status value.
 */
package com.melvabex.gsbasecomponent.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A generic class that contains data and status about loading this data.
 * 和网络请求的结果关联的
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Only error sets message, and its data may be null, unlike success, whose data is marked
     * non-null.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> unloading() {
        return new Resource<>(Status.UNLOADING, null, null);
    }
}
