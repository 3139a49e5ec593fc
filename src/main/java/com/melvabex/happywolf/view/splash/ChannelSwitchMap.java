/*
 * Assigns case 1 to HW and case 2 to DEFAULT in a table indexed by ordinal, and any other channel
 * constant reads 0.
 */
package com.melvabex.happywolf.view.splash;

import com.melvabex.gs.repository.data.common.SGChannel;

// Maps distribution channels to case indices for switch statements.
public final class ChannelSwitchMap {
    /**
     * Holds one slot per SGChannel constant, filled when the class first initializes.
     */
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$common$SGChannel = new int[SGChannel.values().length];

    static {
        $SwitchMap$com$yyhd$gs$repository$data$common$SGChannel[SGChannel.HW.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$common$SGChannel[SGChannel.DEFAULT.ordinal()] = 2;
    }
}
