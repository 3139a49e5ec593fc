/*
 * Maps EffectState ordinals to small numbers: Loading gives 1 and LoadingError gives 2. The table
 * is filled in the static initialiser, and every other constant stays 0.
 */
package com.melvabex.gs.family.view.recommend.tab;

import com.melvabex.gs.family.view.GSFamilyViewState;

public final class RecommendTabEffectStateSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState;

    static {
        // Sizing the table by values().length gives each ordinal a slot, so lookups by ordinal
        // never go out of bounds.
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState = new int[GSFamilyViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.LoadingError.ordinal()] = 2;
    }
}
