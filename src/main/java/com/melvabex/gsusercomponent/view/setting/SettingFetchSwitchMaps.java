/*
 * Holds two int tables indexed by enum ordinal, one for game match modes and one for effect
 * states, and fills both once in the static block. Each listed constant gets a case number
 * starting at 1, and unlisted constants stay 0.
 */
package com.melvabex.gsusercomponent.view.setting;

import com.melvabex.gs.repository.data.user.GameMatchMode;
import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps match modes and effect states to case indices for switch statements.
public final class SettingFetchSwitchMaps {
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode = new int[GameMatchMode.values().length];
    /**
     * This is a blank final, so it is created in the static block rather than here, and it must be
     * assigned exactly once there.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState;

    static {
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.NONE.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.YOUNG.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.GROWN.ordinal()] = 3;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];
        // For example, switching on GetCode looks up its ordinal here and gets case 1, while a
        // state such as SaveInfo gets 0.
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.GetCode.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoading.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 3;
    }
}
