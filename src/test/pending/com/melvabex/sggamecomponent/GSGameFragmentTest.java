package com.melvabex.sggamecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.repository.data.game.GSGame;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.sggamecomponent.view.GSGameFragment;
import com.melvabex.sggamecomponent.view.adapter.GSGameAdapter;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.manager.UserSessionManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Kept out of the test sources (src/test/pending) until GSGameFragment compiles: the hall tab in
 * the main screen shows the stand-in's players, and load-more adds the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class GSGameFragmentTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("SG_HALL_RECOMMEND_V2").equals(serviceInfo.getUrl("SG_HALL_RECOMMEND_V2")));
        AppRunner.Launch.startProviders();
        long uid = server.addUser("13600000002", "大厅");
        GSUserInfo user = new GSUserInfo();
        user.uid = uid;
        user.sid = server.addSession(uid);
        user.profile = new GSProfile();
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(user));
    }

    @After
    public void stopApp() throws Exception {
        GSUserManager.getInstance().logout();
        AppRunner.Launch.stop();
    }

    @Test
    public void hallShowsPlayersAndLoadsMore() {
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(GSGameFragment.class.getName()) != null);
        GSGameFragment hall = (GSGameFragment) main.getSupportFragmentManager().findFragmentByTag(GSGameFragment.class.getName());
        RecyclerView list = hall.requireView().findViewById(R.id.rv_root);
        GSGameAdapter adapter = (GSGameAdapter) list.getAdapter();
        await(() -> players(adapter) == 20);

        ((SmartRefreshLayout) hall.requireView().findViewById(R.id.smart)).autoLoadMore();
        await(() -> players(adapter) == 30);
        assertEquals(GSGame.Footer.INSTANCE, adapter.getItem(adapter.getItemCount() - 1));
    }

    private static long players(GSGameAdapter adapter) {
        return adapter.getData().stream().filter(it -> it instanceof GSGame.Player).count();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
