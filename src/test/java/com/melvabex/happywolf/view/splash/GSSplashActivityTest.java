/*
 * Runs the launcher activity GSSplashActivity under Robolectric against its own BackendServer and
 * checks which screen it opens next. Each test first sets the server's /serve/status reply, then
 * nextAfterSplash starts the providers, builds the splash and pumps the main looper until the
 * splash starts an activity. The server lives for the whole class, with its base URL kept in the
 * gs.backend system property until stopServer clears it, while the app is stopped after every
 * test.
 */
package com.melvabex.happywolf.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.R;
import com.melvabex.happywolf.view.stop.SGStopServiceActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.core.third.ThirdLibFactory;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launcher from the manifest, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GSSplashActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // This class creates and stops its own server instead of taking
        // AppRunner.Launch.backend(), and publishes its base URL in gs.backend.
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.Launch.stop();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gs.backend");
    }

    @Test
    public void splashChecksTheServerThenSendsANewUserToLogin() throws Exception {
        // With this reply and nobody signed in, the splash is expected to open the phone login
        // screen.
        server.setConfig("/serve/status", 1, "{\"info\":\"\",\"real_name_switch\":0}");
        assertEquals("com.melvabex.gslogincomponent.view.GSLoginByPhoneActivity", nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserWithAProfileGoesToTheMainScreen() throws Exception {
        server.setConfig("/serve/status", 1, "{\"info\":\"\",\"real_name_switch\":0}");
        long uid = AppRunner.Launch.signIn(server, "13700000031", "小明");
        // the first-login profile saved with a gender and the portrait the server suggested
        GSUserManager user = GSUserManager.getInstance();
        GSUserInfo me = user.getUserInfo();
        // The saved male gender makes the stored model report hasSetGender, and the wait below
        // confirms that before the splash is built.
        me.updateToGenderMale();
        user.saveUserModel(me, null);
        AppRunner.Launch.await(() -> user.getUserModel().hasSetGender());
        // no connection is left from before, as none is after a process's end
        ThirdLibFactory.getInstance().getConnectionInterface().stop();
        AppRunner.Launch.await(() -> !server.longConnection().isOnline(uid));
        assertEquals("com.melvabex.happywolf.view.GSMainActivity", nextAfterSplash().getComponent().getClassName());
        // the kept session's long connection, which no login screen started
        AppRunner.Launch.await(() -> server.longConnection().isOnline(uid));
    }

    @Test
    public void aClosedServiceShowsItsTextAndCopiesTheAccount() throws Exception {
        // A status of 0 carries the info text that the stop screen is expected to show.
        server.setConfig("/serve/status", 0, "{\"info\":\"停服维护中\",\"real_name_switch\":0}");
        Intent next = nextAfterSplash();
        assertEquals(SGStopServiceActivity.class.getName(), next.getComponent().getClassName());
        // The stop screen is built from the splash's own intent, so it receives whatever extras
        // the splash put there.
        SGStopServiceActivity stop = Robolectric.buildActivity(SGStopServiceActivity.class, next).setup().get();
        assertEquals("停服维护中", ((TextView) stop.findViewById(R.id.tv_content)).getText().toString());
        // Tapping tv_gzh puts an account on the clipboard; its first item is expected to read
        // example_account.
        stop.findViewById(R.id.tv_gzh).performClick();
        ClipboardManager clipboard = (ClipboardManager) stop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static Intent nextAfterSplash() throws Exception {
        // Starts the providers and then the splash; the app name has to be visible as soon as
        // setup returns.
        AppRunner.Launch.startProviders();
        ActivityController<GSSplashActivity> controller = Robolectric.buildActivity(GSSplashActivity.class).setup();
        GSSplashActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_app_name).getVisibility());

        Intent next = null;
        // Up to 200 rounds, each advancing the main looper's clock by 100 ms and sleeping 20 ms,
        // so the splash gets 20 s of looper time and about 4 s of real time to start its next
        // screen; getNextStartedActivity takes the first started intent off the shadow's queue.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the next screen", next);
        return next;
    }
}
