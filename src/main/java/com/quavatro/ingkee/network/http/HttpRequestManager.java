package com.quavatro.ingkee.network.http;

import android.content.Context;

import com.obronix.common.network.api.HttpWorkerWrapper;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;

import rx.Observable;

/**
 * Sends a parameter object to the backend (as HttpWorkerWrapper does) and parses the answer into
 * the responser; request sends a GET.
 */
public final class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance(Context context) {
        return INSTANCE;
    }

    public <R extends RspInkeDefault<?>> Observable<R> request(IParamEntity param, R responser, ResponseListener<R> listener, byte cacheFlag) {
        return HttpWorkerWrapper.get(param, responser, listener, cacheFlag);
    }
}
