/*
 * Maps four Level constants to numbers by ordinal: CY to 1, FZZ to 2, ZZ to 3 and ZL to 4. The
 * table is filled once when the class initialises, and any other Level reads 0.
 */
package com.melvabex.gs.repository.data.family.local;

import com.melvabex.gs.repository.data.family.Level;

public final class LevelSwitchMap {
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$family$Level = new int[Level.values().length];

    static {
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.CY.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.FZZ.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.ZZ.ordinal()] = 3;
        $SwitchMap$com$yyhd$gs$repository$data$family$Level[Level.ZL.ordinal()] = 4;
    }
}
