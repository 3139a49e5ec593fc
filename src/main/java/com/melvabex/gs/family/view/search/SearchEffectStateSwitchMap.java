/*
 * Maps only LoadingError to 1 in an EffectState ordinal table filled at class load. Every other
 * state reads 0, so lookups can tell LoadingError apart from all the rest.
 */
package com.melvabex.gs.family.view.search;

import com.melvabex.gs.family.view.GSFamilyViewState;

public final class SearchEffectStateSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState;

    static {
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState = new int[GSFamilyViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$gs$family$view$GSFamilyViewState$EffectState[GSFamilyViewState.EffectState.LoadingError.ordinal()] = 1;
    }
}
