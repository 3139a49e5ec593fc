/*
 * Builds two ordinal lookup tables when the class initialises. For GetCodeState, LOGIN, BIND,
 * BIND_NEW and BIND_OLD map to 1 through 4. For CheckCodeState, BIND, BIND_NEW and BIND_OLD map to
 * 1 through 3. Any constant not listed reads 0. The two enums number their shared names
 * differently; for example, BIND is 2 in one table and 1 in the other.
 */
package com.melvabex.gs.repository.data.user.source.verification;

import com.melvabex.gs.repository.middleware.action.GSUserAction;

public final class GSUserActionSwitchMap {
    /**
     * This table is created in the static block only after the GetCodeState table is filled. Both
     * tables are complete before any code outside the class can read them.
     */
    public static final int[] $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$CheckCodeState;
    public static final int[] $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$GetCodeState = new int[GSUserAction.GetCodeState.values().length];

    static {
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$GetCodeState[GSUserAction.GetCodeState.LOGIN.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$GetCodeState[GSUserAction.GetCodeState.BIND.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$GetCodeState[GSUserAction.GetCodeState.BIND_NEW.ordinal()] = 3;
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$GetCodeState[GSUserAction.GetCodeState.BIND_OLD.ordinal()] = 4;
        // Sizing the table by CheckCodeState.values().length keeps every ordinal of that enum in
        // range, independent of the GetCodeState table's size.
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$CheckCodeState = new int[GSUserAction.CheckCodeState.values().length];
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$CheckCodeState[GSUserAction.CheckCodeState.BIND.ordinal()] = 1;
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$CheckCodeState[GSUserAction.CheckCodeState.BIND_NEW.ordinal()] = 2;
        $SwitchMap$com$yyhd$gs$repository$middleware$action$GSUserAction$CheckCodeState[GSUserAction.CheckCodeState.BIND_OLD.ordinal()] = 3;
    }
}
