/*
 * Wraps the network library's request calls in static helpers that each return an RxJava
 * Observable. Every helper except requestDefault calls e_2.a on the result of the utils e_2.c(),
 * then a or b on what that returns, passing the entity, the responser, an optional callback and
 * either a byte flag or a q policy. requestDefault goes through HttpWorkerWrapper.get instead.
 */
package com.melvabex.gsbasecomponent.http;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.network.http.j_2;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.q;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.RspNvwaDefault;

import rx.Observable;

public class HttpRequests {

    /**
     * Uses a with no callback; requestDefaultWithCallback and requestResponserWithPolicy also use
     * a, while postResponser, postDefaultWithCallback, requestResponserWithCallback and
     * requestResponserSimple use b.
     */
    public static <T extends com.quavatro.ingkee.network.http.responser.a_2> Observable<T> requestResponser(@NonNull IParamEntity entity, @NonNull T responser, byte flag) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).a(entity, responser, null, flag);
    }

    public static <T extends com.quavatro.ingkee.network.http.responser.a_2> Observable<T> postResponser(@NonNull IParamEntity entity, @NonNull T responser, byte flag) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).b(entity, responser, null, flag);
    }

    public static <E> Observable<RspNvwaDefault<E>> requestDefault(@NonNull IParamEntity entity, @NonNull RspNvwaDefault<E> responser, byte flag) {
        return HttpWorkerWrapper.get(entity, responser, null, flag);
    }

    public static <E> Observable<RspNvwaDefault<E>> postDefaultWithCallback(@NonNull IParamEntity entity, @NonNull RspNvwaDefault<E> responser, j_2<RspNvwaDefault<E>> callback, byte flag) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).b(entity, responser, callback, flag);
    }

    public static <E> Observable<RspNvwaDefault<E>> requestDefaultWithCallback(@NonNull IParamEntity entity, @NonNull RspNvwaDefault<E> responser, j_2<RspNvwaDefault<E>> callback, byte flag) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).a(entity, responser, callback, flag);
    }

    public static <T extends com.quavatro.ingkee.network.http.responser.a_2> Observable<T> requestResponserWithPolicy(@NonNull IParamEntity entity, @NonNull T responser, q responsePolicy) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).a(entity, responser, null, responsePolicy);
    }

    /**
     * Despite the request prefix, this calls b, the same method postResponser uses, with the
     * callback typed to the responser's own type.
     */
    public static <T extends com.quavatro.ingkee.network.http.responser.a_2> Observable<T> requestResponserWithCallback(@NonNull IParamEntity entity, @NonNull T responser, j_2<T> callback, byte flag) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).b(entity, responser, callback, flag);
    }

    /**
     * Passes null both for the callback and in the last position, so neither a flag nor a policy
     * is supplied.
     */
    public static <T extends com.quavatro.ingkee.network.http.responser.a_2> Observable<T> requestResponserSimple(@NonNull IParamEntity entity, @NonNull T responser) {
        return com.quavatro.ingkee.network.http.e_2.a(com.quavatro.ingkee.base.utils.e_2.c()).b(entity, responser, null, null);
    }

}
