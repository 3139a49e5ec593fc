/*
 * Models the user-center response: a user model with relation flags, plus business, family, level,
 * charm and game-record parts, each mapped from its JSON key by Gson's SerializedName.
 */
package com.melvabex.gscommoncomponent.user.entity;

import com.google.gson.annotations.SerializedName;
import com.obronix.common.baselibcomponent.util.ProguardKeep;
import com.obronix.common.user.api.NvwaUserModel;

import java.util.List;

public class GSUserCenterInfo extends NvwaUserModel<GSProfile> implements ProguardKeep {
    public boolean is_friend;
    public String relation;
    public int black;
    @SerializedName("sg_user_info")
    public GSBusinessInfo gsBusinessInfo;
    @SerializedName("family")
    public GSFamilyInfo familyInfo;
    @SerializedName("user_rank_info")
    public GSUserLevel userLevel;
    @SerializedName("charm_rank_info")
    public GSCharmLevel charmLevel;
    @SerializedName("game_record")
    public List<GSGameRecord> gameRecord;
    /**
     * GSUserManager.setUserCenterInfo merges the session's sid and bindInfo into this object
     * before publishing it.
     */
    @SerializedName("u_info")
    public GSUserInfo userInfo;

}
