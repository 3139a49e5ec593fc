/*
 * Gives six GSLoginViewState.EffectState constants, from WXLoginState to ShowLoadingError, the
 * numbers 1 to 6 in a static array, so a switch can branch on ints. The array is filled once when
 * the class is initialized.
 */
package com.melvabex.gslogincomponent.view;

// Maps EffectState ordinals to switch case indexes.
public final class LoginViewEffectMapD {
    /**
     * Sized by values().length, so any ordinal is in range. Constants left out below read Java's
     * default 0, which matches none of the numbers 1 to 6.
     */
    public static final int[] $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState = new int[GSLoginViewState.EffectState.values().length];

    static {
        // WXLoginState and WXLogin get separate numbers, 1 and 4, so code switching on this array
        // handles them as different cases.
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.WXLoginState.ordinal()] = 1;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.Authority.ordinal()] = 2;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.QQLogin.ordinal()] = 3;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.WXLogin.ordinal()] = 4;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoading.ordinal()] = 5;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoadingError.ordinal()] = 6;
    }
}
