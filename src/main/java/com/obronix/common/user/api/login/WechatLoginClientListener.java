/*
 * Has no model parameter, so onSuccess reports only the client step; the signed-in user comes
 * through WechatLoginListener.
 */
package com.obronix.common.user.api.login;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

public interface WechatLoginClientListener extends NvwaObserver {
    void onSuccess();

    void onError(NvwaError error);
}
