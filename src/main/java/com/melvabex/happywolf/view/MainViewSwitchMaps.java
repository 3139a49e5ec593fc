/*
 * Builds two int tables indexed by ordinal when the class initializes. In the task table only
 * SETCURRENTITEM gets a case, number 1, and in the main-view effect-state table six states get 1
 * to 6. A lookup for any constant that is not listed returns 0.
 */
package com.melvabex.happywolf.view;

import com.melvabex.gs.repository.data.game.Task;

// Maps tasks and main view effect states to case indices for switch statements.
public final class MainViewSwitchMaps {
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$game$Task = new int[Task.values().length];
    /**
     * Unlike the task table, this array is created inside the static block, after the task row has
     * been written.
     */
    public static final int[] $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState;

    static {
        // Every other task reads 0.
        $SwitchMap$com$yyhd$gs$repository$data$game$Task[Task.SETCURRENTITEM.ordinal()] = 1;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState = new int[GSMainViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.LoadingError.ordinal()] = 2;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.SetCount.ordinal()] = 3;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.PopWindow.ordinal()] = 4;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.TaskScheme.ordinal()] = 5;
        $SwitchMap$com$yyhd$happywolf$view$GSMainViewState$EffectState[GSMainViewState.EffectState.SelectTab.ordinal()] = 6;
    }
}
