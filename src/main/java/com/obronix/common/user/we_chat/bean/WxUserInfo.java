package com.obronix.common.user.we_chat.bean;

/**
 * WeChat's user info answer, with the token values of the same sign-in.
 */
public class WxUserInfo {
    public String openid;
    public String access_token;
    public String refresh_token;
    public long expires_in;
}
