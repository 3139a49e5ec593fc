package com.obronix.common.user.api;

import com.obronix.common.baselibcomponent.base.NvwaObserver;
import com.obronix.common.baselibcomponent.http.NvwaError;

public interface SessionCheckListener extends NvwaObserver {
    void onNewData(SessionCheckRespondModel model);

    /**
     * Code 604: the server does not know the session (any more).
     */
    void onError(NvwaError error);
}
