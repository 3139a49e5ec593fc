/*
 * Gives GetCode, PhoneLogin, ShowLoading and ShowLoadingError of GSLoginViewState.EffectState the
 * numbers 1 to 4 in a static array that is filled once when the class is initialized.
 */
package com.melvabex.gslogincomponent.view;

// Maps EffectState ordinals to switch case indexes.
public final class LoginViewEffectMapB {
    /**
     * Length matches the enum's constant count, so every ordinal indexes in range, and unset
     * entries read 0 and match no case.
     */
    public static final int[] $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState = new int[GSLoginViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.GetCode.ordinal()] = 1;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.PhoneLogin.ordinal()] = 2;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoading.ordinal()] = 3;
        $SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState[GSLoginViewState.EffectState.ShowLoadingError.ordinal()] = 4;
    }
}
