/*
 * Starts the app through AppRunner.Launch against its backend. Before each test it waits until the
 * dynamic-config URL points at that backend and then starts the providers, and after each test it
 * stops the app. One test asks ShuziService for the device id and checks that AtomManager's model
 * carries the same value. The other routes a push link while GSMainActivity is running.
 */
package com.melvabex.gscommoncomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvabex.finance.RechargeActivity;
import com.melvabex.gscommoncomponent.push.PushClickRouter;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.shuzi.api.ShuziService;
import com.quavatro.ingkee.atom.AtomManager;
import com.wellara.core.framework.ServiceCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared services as the app's start joins them: the device id and the activity stack that a
 * push tap reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedServicesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // The providers are started only once service info resolves DYNCONFIG_CFG_GET to the local
        // server, so they do not read config from the default host.
        await(() -> server.urlOf("DYNCONFIG_CFG_GET").equals(serviceInfo.getUrl("DYNCONFIG_CFG_GET")));
        AppRunner.Launch.startProviders();
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.Launch.stop();
    }

    @Test
    public void theDeviceIdIsPolledAndCarried() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the answer, because a captured local must be
        // effectively final.
        String[] answered = new String[1];
        ServiceCenter.getInstance().getService(ShuziService.class).getSmid(app, id -> answered[0] = id);
        // getSmid answers through its callback, possibly later, so the test polls instead of
        // reading the value at once.
        await(() -> answered[0] != null);
        // Only the length of the id is pinned, not its value.
        assertEquals(32, answered[0].length());
        // AtomManager's model may pick up the id after the callback has fired, hence a second wait
        // rather than a plain assertion.
        await(() -> answered[0].equals(AtomManager.getInstance().getAtomModel().getSmid()));
    }

    @Test
    public void aPushTapWhileTheHomePageRunsGoesStraightToItsLink() {
        // The home page is set up first, so the router finds it running when the link arrives.
        GSMainActivity home = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        PushClickRouter.INSTANCE.routeLink(home, 1, "sg://m.app.example/finance/recharge");
        // The recharge screen is started directly from the home activity, with no other screen in
        // between.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
