/*
 * Each method looks up the WeChat or QQ manager singleton on every call and returns or forwards
 * its answer unchanged; only the QQ check needs an Activity.
 */
package com.obronix.common.user.impl;

import android.app.Activity;

import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.UserService;
import com.obronix.common.user.qq.QqSdkManager;
import com.obronix.common.user.wxlogin.WechatLoginManager;

import org.json.JSONObject;

/**
 * The UserService: answers from the WeChat and QQ managers.
 */
public class TypedHolder<T extends NvwaUserModel> implements UserService {

    @Override
    public boolean isWechatInstall() {
        return WechatLoginManager.getInstance().isWechatInstalled();
    }

    @Override
    public boolean isQQInstall(Activity activity) {
        return QqSdkManager.getInstance().isQQInstalled(activity);
    }

    @Override
    public void handleQQActivityResult(JSONObject response) {
        // The response goes to the QqSdkManager instance returned by getInstance, the same call
        // loginByQQClient uses to start the sign-in.
        QqSdkManager.getInstance().handleLoginResult(response);
    }
}
