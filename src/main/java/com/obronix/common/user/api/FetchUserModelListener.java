/*
 * A listener for one asynchronous result: onNewData receives the T model and onError receives the
 * NvwaError.
 */
package com.obronix.common.user.api;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

public interface FetchUserModelListener<T> extends NvwaObserver {
    void onNewData(T model);

    void onError(NvwaError error);
}
