/*
 * Carries a login outcome as a public success flag plus the user it produced, set in the
 * constructor but left mutable.
 */
package com.melvabex.gscommoncomponent.user;

import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;

public class LoginResult {
    public boolean success;
    public GSUserInfo userInfo;
    public LoginResult(boolean success, GSUserInfo userInfo){
        this.success = success;
        this.userInfo = userInfo;
    }
}
