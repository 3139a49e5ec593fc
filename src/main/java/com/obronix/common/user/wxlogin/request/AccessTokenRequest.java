/*
 * Fetches WeChat's OAuth token answer and parses it into an AccessTokenBean, tagged with the
 * caller's request type.
 */
package com.obronix.common.user.wxlogin.request;

import com.obronix.common.user.we_chat.bean.AccessTokenBean;

public class AccessTokenRequest extends WechatJsonRequest<AccessTokenBean> {
    public AccessTokenRequest(int requestType) {
        super(requestType, AccessTokenBean.class);
    }
}
