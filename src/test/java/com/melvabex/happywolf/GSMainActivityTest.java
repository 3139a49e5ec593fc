package com.melvabex.happywolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import com.melvabex.gs.repository.mvi.MviIntent;
import com.melvabex.happywolf.view.youthmode.GSYouthModeDetailsActivity;
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModePWConfirmViewModel;
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModePWConfirmViewState;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
 * The app's screens over the data layer and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GSMainActivityTest {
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
    public void startApp() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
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
        await(hall::isSelected);

        me.performClick();
        await(me::isSelected);
        assertFalse(hall.isSelected());
    }

    @Test
    public void youthModeTurnsOnWithThePasswordAndRefusesAWrongOne() {
        GSYouthModePWConfirmViewModel confirm = new GSYouthModePWConfirmViewModel();
        List<GSYouthModePWConfirmViewState> states = new CopyOnWriteArrayList<>();
        confirm.getStates().subscribe(states::add);
        PublishSubject<MviIntent> intents = PublishSubject.create();
        confirm.bindIntents(intents);

        intents.onNext(new GSMainIntent.YouthModeOnIntent("1234"));
        await(() -> last(states).getEffectState() == GSYouthModePWConfirmViewState.EffectState.OPEN);
        assertEquals(Boolean.TRUE, last(states).getYouthModeResult().getOpenSuccess());
        assertEquals("青少年模式已开启", youthState());

        intents.onNext(new GSMainIntent.YouthModeOffIntent("4321"));
        await(() -> last(states).getEffectState() == GSYouthModePWConfirmViewState.EffectState.CLOSE);
        assertEquals("密码错误，请重新输入", last(states).getYouthModeResult().getCloseModel().error_msg);
        assertEquals("青少年模式已开启", youthState());
    }

    /** The youth-mode state as the /tab/youth screen shows it. */
    private static String youthState() {
        TextView state = Robolectric.buildActivity(GSYouthModeDetailsActivity.class).setup().get()
                .findViewById(R.id.tv_youth_state);
        await(() -> state.getText().length() > 0);
        return state.getText().toString();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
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
