/*
 * Gives SaveInfo, ShowLoading and ShowLoadingError of GSUserViewState.EffectState the numbers 1, 2
 * and 3 in a static array, the same numbering as UserEditEffectMapC.
 */
package com.melvabex.gsusercomponent.view.edit;

import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps EffectState ordinals to switch case indexes.
public final class UserEditEffectMapE {
    /**
     * Length equals the enum's constant count, so any ordinal is in range, and states not set
     * below stay 0.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.SaveInfo.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 3;
    }
}
