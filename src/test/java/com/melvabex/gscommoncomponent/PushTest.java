/*
 * Drives push from registration to a tapped notification against a local HTTP server whose base
 * URL is published through the gs.backend system property before any test runs. The test waits
 * until service info resolves the push URL to that server, registers uid 7 and waits for the
 * server to record it. It then delivers an IM push through IKPush and follows the notification's
 * content intent into PushReceiver. The private await helper polls a condition while draining the
 * main looper, so work posted by background callbacks gets to run between checks.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.melvabex.gscommoncomponent.push.SGPushManager;
import com.melvabex.gscommoncomponent.receiver.PushReceiver;
import com.melvabex.imbizcomponent.ImChatActivity;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ikpush.IKPush;
import com.wellara.core.framework.ServiceCenter;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push as the Application starts it: the user registers at login, and an IM push received in the
 * background becomes a notification whose tap goes to PushReceiver with the chat link, which opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port, and baseUrl() then reports the one actually bound.
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so later test classes do not resolve
        // URLs against a closed port.
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Test
    public void loginRegistersAndABackgroundImPushIsNotified() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Registration only reaches this server once service info maps SG_PUSH_REGISTER to it, so
        // the test waits for that mapping first.
        await(() -> server.urlOf("SG_PUSH_REGISTER").equals(serviceInfo.getUrl("SG_PUSH_REGISTER")));
        SGPushManager.INSTANCE.registerWhenLogin(7);
        // Registration completes asynchronously, and the server records it per uid, so polling
        // pushRegistered(7) confirms that the request for uid 7 arrived.
        await(() -> ServicesBackend.of(server).pushRegistered(7));

        Application app = RuntimeEnvironment.getApplication();
        String link = "sg://m.app.example/im/chat?target_id=8&conversation_type=1&name=Bo";
        // busi_type im_notify marks this as an IM push, and the link is what the tap must carry.
        // The alert body is the text the notification is expected to show.
        IKPush.getInstance().deliver(app, 1, new JSONObject()
                .put("busi_type", "im_notify").put("link", link)
                .put("alert", new JSONObject().put("title", "Bo").put("body", "你好")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification may be posted from a callback, so the test polls until the shadow
        // manager holds at least one.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("你好", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it, so the
        // tap can be replayed by hand below.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(link, tap.getStringExtra("content"));
        // the tap opens the chat with the link's user, who has no portrait in it
        new PushReceiver().onReceive(app, tap);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round. The assertion
     * fails the test once the deadline has passed while the condition is still false.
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
