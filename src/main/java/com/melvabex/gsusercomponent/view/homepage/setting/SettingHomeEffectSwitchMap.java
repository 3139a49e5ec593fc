/*
 * Fills an int table indexed by ordinal with case numbers 1 to 4 for four effect states when the
 * class initializes, and reading an unlisted state's ordinal yields 0.
 */
package com.melvabex.gsusercomponent.view.homepage.setting;

import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps effect states to case indices for switch statements in the home page setting views.
public final class SettingHomeEffectSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 2;
        // Black and Buddy get numbers only in this table, and their slots stay 0 in the other
        // effect-state tables.
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Black.ordinal()] = 3;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Buddy.ordinal()] = 4;
    }
}
