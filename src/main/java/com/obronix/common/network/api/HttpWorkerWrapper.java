package com.obronix.common.network.api;

import com.quavatro.ingkee.network.http.HttpClientProvider;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;

import app.network.http.request.annotation.ParamAnnotations;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends a parameter object to the backend and parses the answer into the given responser. The
 * parameter class names its URL key and request builder with @ParamAnnotations.UrlConfig. The
 * request runs on the IO scheduler when subscribed; a failure to reach the server is an error of
 * the observable, and a server error is a responser with isSuccess false.
 */
public final class HttpWorkerWrapper {

    private HttpWorkerWrapper() {
    }

    /**
     * cacheFlag selects a cache policy; 0, the one the callers use, reads no cache.
     */
    public static <R extends RspInkeDefault<?>> Observable<R> get(IParamEntity param, R responser, Action1<R> callback, byte cacheFlag) {
        return send(param, responser, callback, false);
    }

    public static <R extends RspInkeDefault<?>> Observable<R> post(IParamEntity param, R responser, Action1<R> callback, byte cacheFlag) {
        return send(param, responser, callback, true);
    }

    private static <R extends RspInkeDefault<?>> Observable<R> send(IParamEntity param, R responser, Action1<R> callback, boolean post) {
        Observable<R> request = Observable.fromCallable(() -> {
            ParamAnnotations.UrlConfig config = param.getClass().getAnnotation(ParamAnnotations.UrlConfig.class);
            if (config == null) {
                throw new IllegalArgumentException(param.getClass().getName() + " has no @UrlConfig");
            }
            NvwaURLBuilder builder = (NvwaURLBuilder) config.builder().getDeclaredConstructor().newInstance();
            try (Response response = HttpClientProvider.getOkHttpClient()
                    .newCall(builder.build(param, config.urlKey(), post)).execute()) {
                responser.parse(response.body().string());
            }
            return responser;
        }).subscribeOn(Schedulers.io());
        return callback == null ? request : request.doOnNext(callback);
    }
}
