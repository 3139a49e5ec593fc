/*
 * Gives four GSLoginViewState.EffectState constants the numbers 1 to 4 in a static array, so a
 * switch over them can branch on plain ints; it is filled once when the class is initialized.
 */
package com.melvabex.gslogincomponent.view;

// Maps EffectState ordinals to switch case indexes.
public final class LoginCheckEffectSwitchMap {
    /**
     * Sized by values().length, so any ordinal is a valid index, and states not listed below keep
     * 0.
     */
    public static final int[] $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState = new int[GSLoginViewState.EffectState.values().length];

    static {
        // Numbers follow the order of the entries here, not the ordinals. For example, GetCode
        // gets 1 whatever its ordinal.
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.GetCode.ordinal()] = 1;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.BindPhone.ordinal()] = 2;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoading.ordinal()] = 3;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoadingError.ordinal()] = 4;
    }
}
