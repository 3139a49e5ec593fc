/*
 * Hands WeChat login to the shared WechatLoginManager; release detaches that manager's SDK handle,
 * which a later login recreates while an app id is set.
 */
package com.obronix.common.user.wxlogin;

import com.obronix.common.user.api.BaseLoginExec;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.login.WechatLoginClientListener;

public class WechatLoginExec<T extends NvwaUserModel> extends BaseLoginExec {

    private Class<T> modelClass;

    public WechatLoginExec(Class<T> modelClazz) {
        modelClass = modelClazz;
    }

    public void login(WechatLoginClientListener listener) {
        //调用微信登录流程
        WechatLoginManager.getInstance().login(listener);
    }

    @Override
    public void release() {
        WechatLoginManager.getInstance().detachApi();
    }
}
