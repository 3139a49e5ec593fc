package com.obronix.common.user.api;

/**
 * The answer to a bind: the user's bindings after it.
 */
public class PhoneBindInfoModel {
    public BindInfo[] bindInfo;
}
