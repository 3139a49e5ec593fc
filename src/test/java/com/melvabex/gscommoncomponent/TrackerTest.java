/*
 * Sends a login-result event through TrackerManager and reads back what the local server recorded
 * from CLIENT_LOG_UPLOAD. The event helper searches the recorded events for one with a given
 * eventId and returns null until it is there, and await polls that while draining the main looper.
 * The startup event that the Application reported is read from the same recorded list.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.melvabex.gscommoncomponent.track.TrackerManager;
import com.melvabex.gscommoncomponent.track.code.TrackLoginResult;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An event sent through TrackerManager (started by the Application) reaches the backend stand-in
 * in a batch.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port, and the chosen base URL is published through gs.backend.
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Test
    public void aLoginResultIsUploadedWithItsEventIdAndFields() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Uploads reach this server only once service info maps CLIENT_LOG_UPLOAD to it, so the
        // test waits for that mapping before sending.
        await(() -> server.urlOf("CLIENT_LOG_UPLOAD").equals(serviceInfo.getUrl("CLIENT_LOG_UPLOAD")));
        TrackLoginResult result = new TrackLoginResult();
        // platform and errorcode come back as fields under info in the uploaded event, where the
        // assertions below read them.
        result.platform = "phone";
        result.errorcode = "0";
        // Sending is asynchronous and batched, so nothing is asserted until the server has
        // recorded the event.
        TrackerManager.INSTANCE.sendData(result);

        await(() -> event("login_result") != null);
        // the app's start was reported too
        assertEquals("0", event("startup").getAsJsonObject("info").get("is_first").getAsString());
        JsonObject event = event("login_result");
        // The type is not set in this test, so its value comes from TrackLoginResult itself.
        assertEquals("click", event.get("type").getAsString());
        assertEquals("phone", event.getAsJsonObject("info").get("platform").getAsString());
    }

    /**
     * Returns null when no event with that id has been recorded yet. If several match, findFirst
     * picks the first one in the server's list.
     */
    private static JsonObject event(String id) {
        return ServicesBackend.of(server).events().stream()
                .filter(e -> id.equals(e.get("eventId").getAsString())).findFirst().orElse(null);
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round. The assertion
     * fails the test once the deadline passes while the condition is still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
