/*
 * Gives Loading, LoadingError and ShowCoin of GSUserViewState.EffectState the numbers 1, 2 and 3
 * in a static array that is filled once when the class is initialized.
 */
package com.melvabex.gsusercomponent.view;

// Maps EffectState ordinals to switch case indexes.
public final class UserViewEffectMap {
    /**
     * Sized by values().length, so any ordinal is in range, and constants not listed below read 0.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.LoadingError.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowCoin.ordinal()] = 3;
    }
}
