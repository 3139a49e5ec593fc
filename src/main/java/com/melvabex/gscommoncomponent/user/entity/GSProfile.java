/*
 * Extends UserProfile with extra profile fields. It keeps family_id and identity within fixed
 * ranges, setting any out-of-range value to 0 both when it is set and when it is read.
 */
package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;
import com.obronix.common.user.UserProfile;

public class GSProfile extends UserProfile implements ProguardKeep {

    public String sign;
    public String weixinNick;
    public String age;
    public String phone;
    public long uid;

    // Family ids below 10000 are treated as no family
    public long getFamily_id() {
        return family_id < 10000 ? 0 : family_id;
    }

    /**
     * A value written by reflection bypasses setFamily_id, but the getter still clamps it: 9999
     * reads as 0, and 10000 reads as 10000.
     */
    private long family_id;

    private int identity;

    public int getMatch_group() {
        return match_group;
    }

    // Identities above 4 are treated as no identity
    public int getIdentity() {
        return identity > 4 ? 0 : identity;
    }

    private int match_group;

    public void setFamily_id(long family_id) {
        if (family_id < 10000) {
            this.family_id = 0;
        } else {
            this.family_id = family_id;
        }
    }

    /**
     * Only the upper bound is checked: 5 becomes 0, while -1 is kept.
     */
    public void setIdentity(int identity) {
        if (identity > 4) {
            this.identity = 0;
        } else {
            this.identity = identity;
        }
    }

    public void setMatch_group(int match_group) {
        this.match_group = match_group;
    }
}
