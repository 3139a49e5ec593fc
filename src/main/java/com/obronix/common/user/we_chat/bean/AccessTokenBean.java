package com.obronix.common.user.we_chat.bean;

/**
 * WeChat's OAuth token answer; errcode is set when it failed.
 */
public class AccessTokenBean {
    public String openid;
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String errcode;
}
