/*
 * Maps FamilyRecommend ordinals to 1, 2 and 3 for RECOMMEND, WEEKLY_LIST and TOTAL_LIST. The table
 * is filled once in the static initialiser.
 */
package com.melvabex.gs.repository.data.family.source.recommend;

import com.melvabex.gs.repository.data.family.FamilyRecommend;

public final class FamilyRecommendSwitchMap {
    /**
     * There is one slot per constant, so a constant added without a matching line below reads 0
     * instead of failing.
     */
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend = new int[FamilyRecommend.values().length];

    static {
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.RECOMMEND.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.WEEKLY_LIST.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.TOTAL_LIST.ordinal()] = 3;
    }
}
