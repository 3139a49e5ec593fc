/*
 * UserSDK.loginByWeChat uses this listener when turning WeChat's response bundle into a backend
 * sign-in through WechatLoginManager.
 */
package com.obronix.common.user.api.login;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

/**
 * onNewData gets the signed-in user's model.
 */
public interface WechatLoginListener<T> extends NvwaObserver {
    void onNewData(T model);

    void onError(NvwaError error);
}
