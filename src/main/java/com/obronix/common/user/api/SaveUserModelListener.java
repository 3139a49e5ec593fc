/*
 * UserSDK.saveUserModel hands this listener to the session's saveModel, which reports success or
 * an NvwaError.
 */
package com.obronix.common.user.api;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

public interface SaveUserModelListener extends NvwaObserver {
    void onSuccess();

    void onError(NvwaError error);
}
