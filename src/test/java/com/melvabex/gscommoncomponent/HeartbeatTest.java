package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.melvabex.gscommoncomponent.heartbeat.GSHeartbeatManager;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.manager.UserSessionManager;
import com.wellara.core.framework.ServiceCenter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A logged-in user beats every 10 s (USERCENATER_ONLINE_HEART) and is registered for push.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        GSUserManager.getInstance().logout();
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Test
    public void aLoggedInUserBeatsAndRegistersForPush() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("USERCENATER_ONLINE_HEART").equals(serviceInfo.getUrl("USERCENATER_ONLINE_HEART")));
        GSUserInfo me = new GSUserInfo();
        me.uid = 7;
        me.sid = server.addSession(7);
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(me));

        GSHeartbeatManager.INSTANCE.init(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        await(() -> ServicesBackend.of(server).beats(7) == 1 && ServicesBackend.of(server).pushRegistered(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> ServicesBackend.of(server).beats(7) == 2);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
