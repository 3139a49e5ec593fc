package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

/**
 * 用户等级 (user_rank_info): level badge url, level, experience and the hint shown with it.
 */
public class GSUserLevel implements ProguardKeep {
    public String url;
    public Integer level;
    public Long exp;
    public String hint;
}
