package com.obronix.common.user.api;

/**
 * An account bound to the user: plat is "phone", "weixin" or "qq".
 */
public class BindInfo {
    public String plat;
    public String unionid;
}
