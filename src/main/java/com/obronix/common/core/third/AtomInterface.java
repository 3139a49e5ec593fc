package com.obronix.common.core.third;

import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;

/**
 * @description : atom三方库统一接口
 */

public interface AtomInterface {
    /**
     * 初始化atom三方库
     * @param applicationContext
     */
    void init(Context applicationContext);

    /**
     * 设置atom三方库的uid/sid
     * @param uid
     * @param sid
     */
    void setUidSid(String uid, String sid);

    /**
     * 获取atom的builder对象
     * @return
     */
    AtomManager.Builder getAtomBuilder();
}
