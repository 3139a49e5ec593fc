/*
 * Uses the same scheme as the home page table but numbers only five effect states, 1 to 5. The
 * numbering differs: ShowLoading maps to 2 here but to 4 in the home page table, so the two tables
 * are not interchangeable.
 */
package com.melvabex.gsusercomponent.view.homepage.record;

import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps effect states to case indices for switch statements in the record views.
public final class RecordEffectSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 3;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.LoadingError.ordinal()] = 4;
        // Any state not assigned above, such as GoGame, reads back as 0.
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.PageRecord.ordinal()] = 5;
    }
}
