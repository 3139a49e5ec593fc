/*
 * One-shot timer job that SgWolf.onResume schedules 100 ms after coming back to the foreground. It
 * passes the messages queued in SgWolf.backData to JsEvalConsumer through ListenerDispatcher,
 * empties the queue and then cancels itself.
 */
package com.melvabex.gsgamewolf;

import com.wellara.conn.core.util.ListenerDispatcher;

import java.util.TimerTask;

class FlushBackDataTask extends TimerTask {

    final SgWolf owner;

    FlushBackDataTask(SgWolf owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!SgWolf.backData.isEmpty()) {
            ListenerDispatcher.dispatch(SgWolf.backData, JsEvalConsumer.instance);
            SgWolf.backData.clear();
        }

        this.cancel();
    }

}
