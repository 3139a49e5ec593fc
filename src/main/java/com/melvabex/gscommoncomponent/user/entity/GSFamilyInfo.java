/*
 * Plain public-field holder for a user's family, carried under GSUserCenterInfo's family key. Its
 * family_id is stored as given, without GSProfile's clamping.
 */
package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

public class GSFamilyInfo implements ProguardKeep {
    public long family_id;

    public boolean exist;
    public String name;
    public int level;
    public String admin;
    public int level_v2;
    public int identity;
    public String avatar;
}
