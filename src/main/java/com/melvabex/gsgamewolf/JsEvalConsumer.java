/*
 * Singleton consumer that casts each accepted value to a String and forwards it to
 * SgWolf.argDataToJS, chaining further consumers through Consumers.andThen.
 */
package com.melvabex.gsgamewolf;

import xin.banana.function.Consumer;
import xin.banana.function.Consumers;

public final class JsEvalConsumer implements Consumer {
    public static final JsEvalConsumer instance = new JsEvalConsumer();

    private JsEvalConsumer() {
    }

    @Override
    public final Consumer andThen(Consumer next) {
        return Consumers.andThen(this, next);
    }

    @Override
    public final void accept(Object obj) {
        SgWolf.argDataToJS((String) obj);
    }
}
