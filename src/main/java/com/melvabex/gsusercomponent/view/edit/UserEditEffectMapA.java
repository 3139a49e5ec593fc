/*
 * Gives five GSUserViewState.EffectState constants the numbers 1 to 5 in a static array, filled
 * once when the class is initialized. It has the same first three entries as UserEditEffectMapC, E
 * and F, and adds Loading and LoadingError as 4 and 5.
 */
package com.melvabex.gsusercomponent.view.edit;

import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps EffectState ordinals to switch case indexes.
public final class UserEditEffectMapA {
    /**
     * Length matches the enum's constant count, so any ordinal indexes in range, and states not
     * set below stay 0.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];

    static {
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.SaveInfo.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 3;
        // Loading and LoadingError get their own numbers here, so a switch using this table can
        // tell them apart from the save states.
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.Loading.ordinal()] = 4;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.LoadingError.ordinal()] = 5;
    }
}
