package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

/**
 * 魅力等级 (charm_rank_info): level badge url, level and charm value.
 */
public class GSCharmLevel implements ProguardKeep {
    public String url;
    public Integer level;
    public Long exp;
}
