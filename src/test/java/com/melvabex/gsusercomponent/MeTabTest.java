package com.melvabex.gsusercomponent;

import static com.melvabex.gsusercomponent.UserTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.melvabex.gs.repository.mvi.MviIntent;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsusercomponent.view.GSUserViewModel;
import com.melvabex.gsusercomponent.view.GSUserViewState;
import com.melvabex.gsusercomponent.view.homepage.record.GSUserPageRecordViewModel;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The me tab's profile and the page record, through their view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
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

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void loadShowsTheSignedInProfile() throws IOException {
        long uid = UserTestSupport.signIn(server, "13700000021", "小明");
        GSUserViewModel me = new GSUserViewModel();
        AtomicReference<GSUserViewState> state = new AtomicReference<>();
        me.getStates().subscribe(state::set);
        me.bindIntents(Observable.<MviIntent>just(GSUserIntent.Load.INSTANCE));
        await(() -> state.get() != null && state.get().getUserState().getUser() != null);
        assertEquals(GSUserViewState.EffectState.NONE, state.get().getEffectState());
        assertEquals(uid, state.get().getUserState().getUser().getId());
        assertEquals("小明", state.get().getUserState().getUser().getName());
    }

    @Test
    public void pageRecordLoadsTheUsersRecordPage() throws IOException {
        UserTestSupport.signIn(server, "13700000022", "me");
        long other = server.addUser("13700000023", "小红");
        GSUserPageRecordViewModel record = new GSUserPageRecordViewModel();
        AtomicReference<GSUserViewState> state = new AtomicReference<>();
        record.getStates().subscribe(state::set);
        record.bindIntents(Observable.<MviIntent>just(new GSUserIntent.FirstPageRecordIntent(other, true)));
        await(() -> state.get() != null && state.get().getEffectState() == GSUserViewState.EffectState.PageRecord);
        assertEquals("小红", state.get().getData().getPageRecord().getUserName());
    }
}
