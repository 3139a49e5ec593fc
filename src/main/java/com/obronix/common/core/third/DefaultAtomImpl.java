package com.obronix.common.core.third;

import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;

/**
 * @description : atom三方库默认实现
 */

public class DefaultAtomImpl implements AtomInterface {
    @Override
    public void init(Context applicationContext) {
        // The atom parameters are kept in memory and need no context.
    }

    @Override
    public void setUidSid(String uid, String sid) {
        // Each call applies an editor at once. String.valueOf on a null uid gives "null",
        // not an empty string.
        AtomManager.getInstance().edit().setUserInfo(String.valueOf(uid), sid).apply();
    }

    @Override
    public AtomManager.Builder getAtomBuilder() {
        return AtomManager.getInstance().edit();
    }
}
