/*
 * Groups a user's business data into financial, game and social parts, each a plain public-field
 * holder. GSUserManager spreads these across separate LiveData holders, and GSUserCenterInfo
 * carries them under the sg_user_info key.
 */
package com.melvabex.gscommoncomponent.user.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

import java.util.List;

public class GSBusinessInfo implements ProguardKeep {
    public FinancialEntity financial;
    public GameEntity game;
    public SocialEntity social;

    public static class FinancialEntity implements ProguardKeep {
        /**
         * Stored as a float, although GSUserManager.setGold takes a long.
         */
        public float gold;
    }

    public static class GameEntity implements ProguardKeep {
        public long room_id;
        public String game_url;
        public String game_status;
        public int game_status_type;
        public RecordEntity game_record;


        public static class RecordEntity implements ProguardKeep {
            /**
             * The totals and the win rate are strings, not numbers, so readers must parse them.
             */
            public String total_num;
            public String win_num;
            public String win_percent;
        }
    }

    public static class SocialEntity implements ProguardKeep {
        public int popularity;
        public List<TopRankListEntity> top_rank_list;


        public static class TopRankListEntity implements ProguardKeep{
            public int uid;
            /**
             * Unlike uid, portrait is reached only through its accessors.
             */
            private String portrait;

            public String getPortrait() {
                return portrait;
            }

            public int getUid() {
                return uid;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }
}
