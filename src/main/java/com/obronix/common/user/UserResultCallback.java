/*
 * Observer for user operations that reports either plain success or failure with an NvwaError.
 */
package com.obronix.common.user;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

public interface UserResultCallback extends NvwaObserver {
    void onSuccess();

    void onError(NvwaError error);
}
