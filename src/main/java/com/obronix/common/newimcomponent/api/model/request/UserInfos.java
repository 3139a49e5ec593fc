package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;

/**
 * The sender or receiver info that a send request carries.
 */
final class UserInfos {
    private UserInfos() {
    }

    static UserInfoEntity of(long uid, String nick, String portrait) {
        UserInfoEntity info = new UserInfoEntity();
        info.uid = uid;
        info.nick = nick;
        info.portrait = portrait;
        return info;
    }
}
