package com.obronix.common.user.api;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The third-party sign-in apps, as the login screens ask about them.
 */
public interface UserService {
    boolean isWechatInstall();

    boolean isQQInstall(Activity activity);

    /**
     * The QQ sign-in answer (openid, access_token) that the login screen received.
     */
    void handleQQActivityResult(JSONObject response);
}
