package com.obronix.common.baselibcomponent.http;

import com.obronix.common.network.api.RspNvwaDefault;

/**
 * An answer of the backend reduced to what its readers use: success and the data.
 */
public class NvwaHttpResponse<T> {
    private final boolean success;
    private final T resultEntity;

    public NvwaHttpResponse(RspNvwaDefault<T> response) {
        success = response.isSuccess();
        resultEntity = response.getResultEntity();
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResultEntity() {
        return resultEntity;
    }
}
