/*
 * Fills two int tables indexed by ordinal during class initialization. The session-jump targets
 * LOGIN, UserPerfect and HomePage get cases 1 to 3, and six splash effect states get cases 1 to 6.
 * Constants that are not listed keep 0, so a lookup for them returns no numbered case.
 */
package com.melvabex.happywolf.view.splash;

import com.melvabex.gs.repository.data.common.SGCheckSessionJump;

// Maps session jump targets and splash effect states to case indices for switch statements.
public final class SplashSwitchMaps {
    public static final int[] $SwitchMap$com$yyhd$gs$repository$data$common$SGCheckSessionJump = new int[SGCheckSessionJump.values().length];
    /**
     * This is a blank final set in the static block, while the session-jump table above is created
     * first by its own field initializer.
     */
    public static final int[] $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState;

    static {
        $SwitchMap$com$yyhd$gs$repository$data$common$SGCheckSessionJump[SGCheckSessionJump.LOGIN.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$data$common$SGCheckSessionJump[SGCheckSessionJump.UserPerfect.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$data$common$SGCheckSessionJump[SGCheckSessionJump.HomePage.ordinal()] = 3;
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState = new int[GSSplashViewState.EffectState.values().length];
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.Loading.ordinal()] = 1;
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.LoadingError.ordinal()] = 2;
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.Channel.ordinal()] = 3;
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.Authority.ordinal()] = 4;
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.SplashDelay.ordinal()] = 5;
        // For example, a CheckServer state indexes its ordinal and reads 6, the highest case
        // number. A constant added to the enum would read 0 until a row is added here.
        $SwitchMap$com$yyhd$happywolf$view$splash$GSSplashViewState$EffectState[GSSplashViewState.EffectState.CheckServer.ordinal()] = 6;
    }
}
