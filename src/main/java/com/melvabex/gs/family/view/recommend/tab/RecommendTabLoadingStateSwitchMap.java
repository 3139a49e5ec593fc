/*
 * Builds an EffectState lookup table by ordinal when the class loads: Loading maps to 1,
 * LoadingError maps to 2, and any other constant reads 0.
 */
package com.melvabex.gs.family.view.recommend.tab;

import com.melvabex.gs.family.view.GSFamilyViewState;

public final class RecommendTabLoadingStateSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState;

    static {
        // The table is allocated before the two assignments, and both complete during class
        // initialisation.
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState = new int[GSFamilyViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.LoadingError.ordinal()] = 2;
    }
}
