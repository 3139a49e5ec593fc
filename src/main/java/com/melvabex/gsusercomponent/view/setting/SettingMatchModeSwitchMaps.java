/*
 * Uses the same two-table layout as SettingFetchSwitchMaps with identical match-mode numbering,
 * but numbers a different set of effect states, so the two effect-state tables cannot be swapped.
 */
package com.melvabex.gsusercomponent.view.setting;

import com.melvabex.gs.repository.data.user.GameMatchMode;
import com.melvabex.gsusercomponent.view.GSUserViewState;

// Maps match modes and effect states to case indices for switch statements.
public final class SettingMatchModeSwitchMaps {
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode = new int[GameMatchMode.values().length];
    /**
     * Assigned in the static block after the match-mode rows, so both arrays are filled by the
     * time class initialization finishes.
     */
    public static final int[] $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState;

    static {
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.NONE.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.YOUNG.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$user$GameMatchMode[GameMatchMode.GROWN.ordinal()] = 3;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState = new int[GSUserViewState.EffectState.values().length];
        // This NONE is an effect state, distinct from GameMatchMode.NONE above, and it takes case
        // 1 in this table.
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.NONE.ordinal()] = 1;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.SaveInfo.ordinal()] = 2;
        $SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState[GSUserViewState.EffectState.ShowLoadingError.ordinal()] = 3;
    }
}
