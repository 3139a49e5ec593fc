/*
 * Lazily creates one shared instance that opens the private "user" preferences. It builds user
 * models from fixed values, not from stored ones.
 */
package com.melvabex.imbizcomponent.mapper;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;

public class UserInfoHelper {
    private static UserInfoHelper instance;
    private SharedPreferences prefs;

    private UserInfoHelper() {
        // ServiceCenter's application must be available before the first getInstance() call.
        prefs = ServiceCenter.getInstance().getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static UserInfoHelper getInstance() {
        // Creates the instance on the first call and returns that same one afterwards.
        return instance == null ? instance = new UserInfoHelper() : instance;
    }

    /**
     * Calls getDefaultUid twice, so each call writes the same fixed uid to preferences twice. The
     * nick is that uid in parentheses after a fixed prefix.
     */
    public GSUserInfo getUserInfo() {
        GSUserInfo entity = new GSUserInfo();
        GSProfile profile = new GSProfile();
        entity.profile = profile;
        entity.uid = getDefaultUid();
        profile.nick = "用户(" + getDefaultUid() + ")";
        profile.portrait = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3062649025,2826066354&fm=26&gp=0.jpg";
        return entity;
    }

    /**
     * Returns the same fixed values on every call and neither reads nor writes preferences.
     */
    public UserInfoEntity createUserInfoEntity() {
        UserInfoEntity infoEntity = new UserInfoEntity();
        infoEntity.uid = 1300002;
        infoEntity.nick = "1300006";
        infoEntity.portrait = "http://imgsrc.baidu.com/forum/w=580/sign=09b795cc9e2f07085f052a08d925b865/75dffbf2b21193133e1f783365380cd790238d75.jpg";
        return infoEntity;
    }

    public void saveUid(long uid) {
        // commit() writes to disk on the calling thread before returning; its success result is
        // ignored.
        prefs.edit().putLong("uid", uid).commit();
    }

    private long getDefaultUid() {
        long uid = 1300074;
        saveUid(uid);
        return uid;
    }
}
