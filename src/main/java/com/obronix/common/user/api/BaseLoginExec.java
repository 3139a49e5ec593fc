package com.obronix.common.user.api;

/**
 * One way of signing in; release frees what it holds of its SDK.
 */
public abstract class BaseLoginExec {
    public abstract void release();
}
