/*
 * Checks, through ServicesBackend counters, that GSMainActivity with a signed-in user sends one
 * heartbeat and registers push right away. A second beat follows after 10 seconds of main-looper
 * time, and no more come after logout.
 */
package com.melvabex.gscommoncomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * While the main screen lives, a logged-in user beats every 10 s (USERCENATER_ONLINE_HEART) and is
 * registered for push; after logout the beat stops.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Test
    public void theMainScreenBeatsWhileTheUserIsLoggedIn() throws Exception {
        // Providers are started and the user is signed in before the activity is built, so the
        // screen starts with a logged-in user.
        AppRunner.Launch.startProviders();
        long uid = AppRunner.Launch.signIn(server, "13700000041", "小明");
        ServicesBackend services = ServicesBackend.of(server);
        Robolectric.buildActivity(GSMainActivity.class).setup();
        await(() -> services.beats(uid) == 1 && services.pushRegistered(uid));
        // Advancing the looper clock by one 10-second period must produce exactly the second beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> services.beats(uid) == 2);

        GSUserManager.getInstance().logout();
        // Thirty seconds of looper time would cover three more periods. The real sleep gives any
        // beat already in flight time to reach the server, so a count still at 2 shows the beat
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(2, services.beats(uid));
    }
}
