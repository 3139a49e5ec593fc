/*
 * Fills an int table indexed by Level.ordinal(): ZZ gets 1, FZZ gets 2, ZL gets 3, and any other
 * constant stays 0 because new int arrays start zeroed.
 */
package com.melvabex.imbizcomponent.exts;

import com.melvabex.gs.repository.data.family.Level;

/**
 * Maps {@link Level} ordinals to switch case indices.
 */
public final class LevelOrdinalMap {

    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$family$Level = new int[Level.values().length];

    static {
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.ZZ.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.FZZ.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.ZL.ordinal()] = 3;
    }
}
