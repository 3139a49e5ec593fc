/*
 * Builds, once when the class is initialized, a table from each effect-state ordinal to a small
 * case number, so code can switch on an effect state through an int index. Seven states get the
 * numbers 1 to 7 in the order listed, and every other state keeps the array's default of 0.
 */
package com.melvabex.gsusercomponent.view.homepage;

import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps effect states to case indices for switch statements in the home page views.
public final class HomePageEffectSwitchMap {
    /**
     * The array is sized from values().length, so every current ordinal is a valid index, even for
     * states that are never listed below.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.LoadingError.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.GoGame.ordinal()] = 3;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 4;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 5;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.GoIM.ordinal()] = 6;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.GetNotifiyEnable.ordinal()] = 7;
    }
}
