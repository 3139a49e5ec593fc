/*
 * Drives the main screen and the youth-mode screens under Robolectric against a BackendServer
 * shared by the class. Before each test it waits until the service-info URL table points at that
 * server, then starts the app's providers; after each test it stops the app. Screens are built
 * directly with Robolectric, and results that come from background work are awaited by polling the
 * main looper rather than asserted at once.
 */
package com.melvabex.happywolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import com.melvabex.happywolf.view.youthmode.GSYouthModeDetailsActivity;
import com.melvabex.happywolf.view.youthmode.GSYouthModePWConfirmActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's screens over the data layer and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GSMainActivityTest {
    /**
     * Static, so every test of the class uses the same server from AppRunner.Launch.backend();
     * nothing in this class stops it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // The providers are started only after ServiceInfoService reports the server's URL for
        // DYNCONFIG_CFG_GET, so they start with a URL table that already names this server.
        await(() -> server.urlOf("DYNCONFIG_CFG_GET").equals(serviceInfo.getUrl("DYNCONFIG_CFG_GET")));
        AppRunner.Launch.startProviders();
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.Launch.stop();
    }

    @Test
    public void mainScreenOpensOnTheHallAndSwitchesTab() {
        GSMainActivity activity = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        TextView hall = activity.findViewById(R.id.tab_game);
        TextView me = activity.findViewById(R.id.tab_me);
        // The hall tab is selected once setup settles; switching to the me tab must select it and
        // also clear the hall, so one tab is selected at a time.
        await(hall::isSelected);

        me.performClick();
        await(me::isSelected);
        assertFalse(hall.isSelected());
    }

    /** The /tab/youth screen, open while the mode is turned on and off, shows each change once it is made. */
    @Test
    public void youthModeTurnsOnAndOffWithItsPasswordWhileItsPageIsOpen() {
        TextView state = Robolectric.buildActivity(GSYouthModeDetailsActivity.class).setup().get()
                .findViewById(R.id.tv_youth_state);
        // The details screen stays open through the three confirmations below and has to pick up
        // each change on its own.
        await(() -> "青少年模式未开启".contentEquals(state.getText()));

        confirmYouthPassword(true, "1234");
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()) && "青少年模式已开启".contentEquals(state.getText()));

        // A wrong pin while turning the mode off: the error toast appears, and the state text,
        // read right after it, still shows the mode as on.
        confirmYouthPassword(false, "4321");
        await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("青少年模式已开启", state.getText().toString());

        confirmYouthPassword(false, "1234");
        await(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast()) && "青少年模式未开启".contentEquals(state.getText()));
    }

    /** The /tab/password_confirm screen after the pin 1234 was set (open) or to turn the mode off, with pin typed. */
    private static void confirmYouthPassword(boolean open, String pin) {
        // Every confirmation is told the stored pin is 1234; isOpen chooses between turning the
        // mode on and off, and pin is what gets typed into the code field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSYouthModePWConfirmActivity.class)
                .putExtra("isOpen", open).putExtra("password", "1234");
        Activity confirm = Robolectric.buildActivity(GSYouthModePWConfirmActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.frag_verify_edit_code)).setText(pin);
        // The four typed digits are expected to enable the next button before it is clicked.
        assertTrue(confirm.findViewById(R.id.btn_next).isEnabled());
        confirm.findViewById(R.id.btn_next).performClick();
    }

    private static void await(BooleanSupplier condition) {
        // A ten-second deadline from now; with a 20 ms sleep per round the condition is checked at
        // most about 500 times before the timeout assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever has been posted to the main looper so far, then sleeps so work on
            // other threads can progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
