/*
 * An EffectState ordinal table with the same entries as its neighbours: Loading maps to 1 and
 * LoadingError maps to 2. It is filled once during class initialisation, and all other constants
 * read 0.
 */
package com.melvabex.gs.family.view.recommend.tab;

import com.melvabex.gs.family.view.GSFamilyViewState;

public final class RecommendTabLoadingStateSwitchMapAlt {
    public static final int[] $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState;

    static {
        // Sizing by values().length covers every constant; slots not assigned below keep the
        // default 0.
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState = new int[GSFamilyViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.LoadingError.ordinal()] = 2;
    }
}
