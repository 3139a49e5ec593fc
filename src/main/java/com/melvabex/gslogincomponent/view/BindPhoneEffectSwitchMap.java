/*
 * Gives GetCode, ShowLoading and ShowLoadingError of GSLoginViewState.EffectState the numbers 1, 2
 * and 3 in a static array, filled once when the class is initialized.
 */
package com.melvabex.gslogincomponent.view;

// Maps EffectState ordinals to switch case indexes.
public final class BindPhoneEffectSwitchMap {
    /**
     * The length equals the constant count, so any ordinal is in range, and states not set below
     * read 0.
     */
    public static final int[] $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState = new int[GSLoginViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.GetCode.ordinal()] = 1;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoading.ordinal()] = 2;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoadingError.ordinal()] = 3;
    }
}
