package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

/**
 * One game's record in the user centre: games played, games won and the win rate text.
 */
public class GSGameRecord implements ProguardKeep {
    public String game_name;
    public String game_url;
    public int total_num;
    public int win_num;
    public String win_percent;
}
