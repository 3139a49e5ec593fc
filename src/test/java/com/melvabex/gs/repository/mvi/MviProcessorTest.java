/*
 * Checks MviProcessor routing with one processor registered for Ping: each Ping maps to a Pong,
 * and an action type with no registered processor ends the result stream with
 * IllegalArgumentException.
 */
package com.melvabex.gs.repository.mvi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MviProcessorTest {

    static class Ping implements MviAction {
    }

    static class Other implements MviAction {
    }

    static class Pong implements MviResult {
    }

    private final MviProcessor processor = new MviProcessor() {
        @Override
        public void connections(MviProcessor.ConnectionsBuilder builder) {
            // Only Ping is registered; Other has no processor.
            builder.addProcessor(Ping.class, actions -> actions.map(ping -> new Pong()));
        }
    };

    @Test
    public void registeredActionsGiveResultsAndAnUnmatchedOneEndsTheStreamWithAnError() {
        TestObserver<MviResult> results = Observable.<MviAction>just(new Ping(), new Other(), new Ping())
                .compose(processor.getActionProcessor())
                .test();

        // For the sequence Ping, Other, Ping, the first Ping gives one Pong, Other errors the
        // stream, and the second Ping is never processed, so the count stays at 1.
        results.assertValueCount(1);
        results.assertError(IllegalArgumentException.class);
    }
}
