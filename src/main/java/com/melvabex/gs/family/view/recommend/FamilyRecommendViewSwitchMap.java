/*
 * Holds two int tables indexed by enum ordinal, filled once when the class initialises. In the
 * FamilyRecommend table, RECOMMEND, WEEKLY_LIST and TOTAL_LIST map to 1, 2 and 3. In the
 * EffectState table, only Initial maps to 1.
 */
package com.melvabex.gs.family.view.recommend;

import com.melvabex.gs.family.view.GSFamilyViewState;
import com.melvabex.gs.repository.data.family.FamilyRecommend;

public final class FamilyRecommendViewSwitchMap {
    /**
     * This table is created in the static block rather than at its declaration. Any EffectState
     * other than Initial reads 0, the default value of a new int array.
     */
    public static final int[] $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState;
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend = new int[FamilyRecommend.values().length];

    static {
        // The table is sized by values().length, so every ordinal has a slot. A constant without
        // an assignment here reads 0.
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.RECOMMEND.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.WEEKLY_LIST.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$family$FamilyRecommend[FamilyRecommend.TOTAL_LIST.ordinal()] = 3;
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState = new int[GSFamilyViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.Initial.ordinal()] = 1;
    }
}
