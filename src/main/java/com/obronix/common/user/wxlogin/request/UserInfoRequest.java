/*
 * Fetches WeChat's user info answer and parses it into a WxUserInfo, tagged with its request type.
 */
package com.obronix.common.user.wxlogin.request;

import com.obronix.common.user.we_chat.bean.WxUserInfo;

public class UserInfoRequest extends WechatJsonRequest<WxUserInfo> {
    public UserInfoRequest(int requestType) {
        super(requestType, WxUserInfo.class);
    }
}
