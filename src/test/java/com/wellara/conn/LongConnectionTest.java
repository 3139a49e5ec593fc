/*
 * Runs the long-connection client under Robolectric against a local LongConnectionServer and
 * checks login, heartbeats, pushes, upstream sends and reconnection. setUp points the client's
 * default address at that server, initialises the adapter with a token and UID, and installs a
 * listener that queues every user event and counts channel-inactive callbacks. Each test starts
 * the connection through startAndLogin, which blocks until a LoginResult comes out of that queue.
 * tearDown stops client and server and restores the connect timeout and heartbeat interval that
 * one test shortens.
 */
package com.wellara.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvabex.standin.LongConnectionServer;
import com.wellara.conn.adapter.ConnAdapter;
import com.wellara.conn.adapter.support.AdapterManager;
import com.wellara.conn.adapter.support.ConnEventAdapter;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.core.handler.heartbeat.LoginResult;
import com.wellara.conn.send.request.SendCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import sdk.core.connection.ConnClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongConnectionTest {
    private static final long UID = 1300074;
    /**
     * Filled by the client's listener and drained by awaitLogin; a blocking queue lets the test
     * wait for events that arrive on other threads.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Counts onChannelInActive calls; the reconnect test expects exactly one, for the drop it
     * causes.
     */
    private final AtomicInteger inactive = new AtomicInteger();
    private LongConnectionServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which the next line reads back for the client's
        // address.
        server = new LongConnectionServer(0);
        ConnConfig.setDefaultConnectInfo(new ConnectInfo("127.0.0.1", server.getPort()));
        AdapterManager.getInstance().init(RuntimeEnvironment.getApplication(), "token-1", UID);
        ConnClient.getInstance().configure().setEventAdapter(new ConnEventAdapter())
                .setConnectionListener(new ConnectionListener() {
                    @Override
                    public void onUserEvent(Object event) {
                        events.add(event);
                    }

                    @Override
                    public void onChannelInActive() {
                        inactive.incrementAndGet();
                    }
                }).init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ConnAdapter.stop();
        server.stop();
        ConnConfig.setConnectTimeoutMillis(15000);
        ConnConfig.setHeartbeatIntervalMillis(10000);
    }

    private Connection startAndLogin() throws InterruptedException {
        ConnAdapter.start(UID);
        awaitLogin();
        return ConnClient.getInstance().getConnectionManager().getConnection();
    }

    private void awaitLogin() throws InterruptedException {
        // Waits up to 5 s for each event and skips any that is not a LoginResult, so it fails only
        // after 5 s with no event at all. The first LoginResult must report success.
        for (Object event; (event = events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (event instanceof LoginResult) {
                assertTrue(((LoginResult) event).success);
                return;
            }
        }
        throw new AssertionError("no login");
    }

    @Test
    public void handshakeAndLoginSucceed() throws Exception {
        Connection connection = startAndLogin();

        assertTrue(server.isOnline(UID));
        assertTrue(connection.isAlive());
        assertNotNull(connection.getConnectInfo());
    }

    @Test
    public void heartbeatKeepsConnectionOpenPastReadTimeout() throws Exception {
        // The 1000 ms timeout is well under the 2500 ms sleep, so the channel can stay active only
        // if heartbeats every 300 ms, about eight during the sleep, keep it busy.
        ConnConfig.setConnectTimeoutMillis(1000);
        ConnConfig.setHeartbeatIntervalMillis(300);
        Connection connection = startAndLogin();
        inactive.set(0); // a cold first handshake may outlast the short read timeout

        Thread.sleep(2500);

        assertEquals(0, inactive.get());
        assertTrue(connection.isAlive());
    }

    @Test
    public void pushedMessageReachesObserver() throws Exception {
        startAndLogin();
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        // The observer is registered under the same type, im.n.new_msg, that the pushed envelope
        // below carries in tp.
        MsgDataCenterObserver observer = received::add;
        ConnAdapter.registerObserver("", "im.n.new_msg", observer);

        assertTrue(server.push(UID, "{\"ms\":[{\"tp\":\"im.n.new_msg\",\"bd\":{\"text\":\"hi\"}}]}"));
        JSONObject push = null;
        // Each round runs pending main-looper tasks, then waits 100 ms, so a delivery posted to
        // the main thread can land. The 50 rounds cap the wait near 5 s; if nothing arrives, push
        // stays null and the read below fails the test.
        for (int i = 0; i < 50 && push == null; i++) {
            ShadowLooper.idleMainLooper();
            push = received.poll(100, TimeUnit.MILLISECONDS);
        }
        ConnAdapter.unregisterObserver(observer);

        assertEquals("hi", push.getJSONArray("ms").getJSONObject(0).getJSONObject("bd").getString("text"));
    }

    @Test
    public void sentMessageReachesServer() throws Exception {
        BlockingQueue<JSONObject> atServer = new LinkedBlockingQueue<>();
        // Set before login so no upstream message is missed; only messages from this test's UID
        // are kept.
        server.setUpstreamListener((uid, json) -> {
            if (uid == UID) {
                atServer.add(json);
            }
        });
        startAndLogin();
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();

        ConnAdapter.send(new JSONObject().put("text", "hello"), new SendCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                replies.add(data);
            }

            @Override
            public void onFail(int code, Throwable throwable) {
            }
        });

        assertEquals("hello", atServer.poll(5, TimeUnit.SECONDS).getString("text"));
        // The server's reply carries b.err 0 for an accepted message.
        assertEquals(0, replies.poll(5, TimeUnit.SECONDS).getJSONObject("b").getInt("err"));
    }

    @Test
    public void reconnectsAfterServerDrop() throws Exception {
        startAndLogin();

        server.drop(UID);
        assertFalse(server.isOnline(UID));
        // Uses the same queue as the first login, so this waits for the LoginResult of the
        // reconnect.
        awaitLogin();

        assertTrue(server.isOnline(UID));
        // inactive is not reset here; the initial login raised no inactive callback, so the one
        // counted comes from the drop.
        assertEquals(1, inactive.get());
    }
}
