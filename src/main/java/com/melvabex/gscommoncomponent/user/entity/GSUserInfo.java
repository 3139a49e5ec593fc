/*
 * The signed-in user's model, with a JSON deep copy and gender helpers over its GSProfile.
 */
package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.user.api.NvwaUserModel;

public class GSUserInfo extends NvwaUserModel<GSProfile> implements ProguardKeep {
    /**
     * Copies by serializing to JSON and parsing back, so only what GsonManager writes survives,
     * and the copy shares no objects with the original.
     */
    public GSUserInfo cloneGSUSerInfo() {
        String json = GsonManager.getInstance().toJson(this);
        GSUserInfo gsuSerInfo =new GSUserInfo();
        return GsonManager.getInstance().fromJson(json, GSUserInfo.class);
    }

    /**
     * profile must not be null; gender 1 gives 男, 2 gives 女, and anything else gives 未知.
     */
    public String getGenderTxt() {
        if (profile.gender == 1) {
            return "男";
        } else if (profile.gender == 2) {
            return "女";
        }
        return "未知";
    }

    public boolean hasSetGender() {
        return profile.gender == 1 || profile.gender == 2;
    }

    /**
     * Sets gender in place and returns the same profile object, not a copy.
     */
    public GSProfile updateToGenderMale() {
        profile.gender = 1;
        return profile;
    }

    public GSProfile updateToGenderFamel() {
        profile.gender = 2;
        return profile;
    }
}
