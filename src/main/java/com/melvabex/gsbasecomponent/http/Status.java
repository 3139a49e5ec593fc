package com.melvabex.gsbasecomponent.http;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    /**
     * Paired with Resource.unloading(), which carries neither data nor message.
     */
    UNLOADING
}
