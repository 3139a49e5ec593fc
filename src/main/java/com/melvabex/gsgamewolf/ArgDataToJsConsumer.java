/*
 * Singleton consumer that casts each accepted value to a String and passes it to
 * SgWolf.argDataToJS; andThen chains consumers through Consumers.andThen.
 */
package com.melvabex.gsgamewolf;

import xin.banana.function.Consumer;
import xin.banana.function.Consumers;

public final class ArgDataToJsConsumer implements Consumer {
    public static final ArgDataToJsConsumer instance = new ArgDataToJsConsumer();

    private ArgDataToJsConsumer() {
    }

    @Override
    public final Consumer andThen(Consumer next) {
        return Consumers.andThen(this, next);
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a String throws ClassCastException here.
        SgWolf.argDataToJS((String) obj);
    }
}
