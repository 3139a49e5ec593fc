/*
 * Runs repository actions through the MviProcessor taken from Koin against a BackendServer, then
 * checks the results and what GSUserManager holds afterwards. Before each test, startApp starts
 * the app components and waits until service info resolves DYNCONFIG_CFG_GET to this server. It
 * then starts Koin with the repository modules and feeds the processor's output into results.
 * Tests push one action at a time with send, which clears results, emits the action and waits for
 * a result of the wanted type or a Failure. After each test the user is logged out, Koin is
 * stopped and the service-info environment is switched, so no session or table carries over.
 */
package com.melvabex.gs.repository;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvabex.gs.repository.data.common.SGCheckSessionJump;
import com.melvabex.gs.repository.middleware.action.GSCommonAction;
import com.melvabex.gs.repository.middleware.action.GSFamilyAction;
import com.melvabex.gs.repository.middleware.action.GSUserAction;
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult;
import com.melvabex.gs.repository.middleware.result.GSCommonResult;
import com.melvabex.gs.repository.middleware.result.GSFamilyResult;
import com.melvabex.gs.repository.mvi.MviAction;
import com.melvabex.gs.repository.mvi.MviProcessor;
import com.melvabex.gs.repository.mvi.MviResult;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppConfig;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.atom.AtomComponent;
import com.obronix.common.channelconfig.ChannelConfigComponent;
import com.obronix.common.core.NvwaCommonComponent;
import com.obronix.common.newconnection.NewConnectionComponent;
import com.obronix.common.newimcomponent.NewImComponent;
import com.obronix.common.pickle.PickleComponent;
import com.obronix.common.serviceinfo.ServiceInfoComponent;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.wellara.core.framework.ServiceCenter;

import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data layer's jobs against the backend stand-in: the app's components and Koin modules, and
 * actions sent through the app's MviProcessor as its screens send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
    /**
     * Gives each signIn its own phone number: incrementAndGet makes the first 13900000001 and the
     * next 13900000002. No two users registered in one JVM run share a phone. It is static, so it
     * keeps counting across test instances.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L);
    /**
     * Started once in startServer and shared by every test in the class.
     */
    private static BackendServer server;
    /**
     * Copy-on-write because results are appended from whatever thread the processor emits on,
     * while send streams over the list on the test thread.
     */
    private final List<MviResult> results = new CopyOnWriteArrayList<>();
    /**
     * Each test instance gets a fresh subject, so its actions reach only the chain subscribed in
     * this instance's startApp.
     */
    private final PublishSubject<MviAction> actions = PublishSubject.create();

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        com.obronix.common.user.AppContextHolder.setAppContext(app);
        // Both AppContextHolder classes, one from each package, are given the application before
        // the components start.
        ServiceCenter.getInstance().start(app, false, new ChannelConfigComponent(), new PickleComponent(),
                new ServiceInfoComponent(), new AtomComponent(), new NvwaCommonComponent(),
                new NewConnectionComponent(), new NewImComponent());
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // The lookup is asynchronous. The await below polls until the DYNCONFIG_CFG_GET entry
        // equals this server's URL, which shows the table now in use came from this server.
        serviceInfo.init("socialgame", AppConfig.SERVICE_INFO_URL, "", "", "", 1);
        await(() -> server.urlOf("DYNCONFIG_CFG_GET").equals(serviceInfo.getUrl("DYNCONFIG_CFG_GET")));
        // Koin is started per test and stopped in stopApp, because starting it again while it is
        // running fails.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE,
                KoinExtKt.androidContext(KoinApplication.init(), app).modules(GSRepositoryKoinModuleKt.getGSRepositoryModules()));
        // Every result the processor emits is appended to results, which is the only place send
        // looks.
        actions.compose(KoinJavaComponent.get(MviProcessor.class).getActionProcessor()).subscribe(results::add);
    }

    /**
     * Leaves no user, Koin or service-info table (a process-wide singleton) to the next test.
     */
    @After
    public void stopApp() {
        // Idling the main looper runs the work that logout queued there before Koin is stopped.
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void configIsFetchedCachedAndReadBack() {
        // Every config is seeded before any action is sent, because each action below reads its
        // value from the server.
        server.setConfig("/family/create", 1, "{\"expend\":{\"price\":520}}");
        server.setConfig("/family/plus", 1, "{\"expend\":{\"official\":\"rules\",\"taps\":[{\"tap_id\":1,\"num\":10,\"price\":100}]}}");
        server.setConfig("/finance/conf", 1, "{\"pay_entry\":0}");
        // closed, so no H5 zip check is started
        server.setConfig("/serve/status", 0, "{\"info\":\"\",\"real_name_switch\":1}");

        // Traced against the seeds: /serve/status gives onoff 0, /family/create gives price 520,
        // and the first tap of /family/plus gives price 100. pay_entry 0 reads back as false, and
        // real_name_switch 1 reads back as 1.
        assertEquals(0, send(GSCommonAction.CheckServerAction.INSTANCE, GSCommonResult.CheckServerResult.Success.class).getData().getOnoff());
        assertEquals(520, send(GSCommonAction.GetFamilyConfigAction.INSTANCE, GSCommonResult.GetFamilyConfigResult.Success.class)
                .getConfig().getConfig().getPrice());
        assertEquals(100, send(GSCommonAction.GetFamilyPlusConfigAction.INSTANCE, GSCommonResult.GetFamilyPlusConfigResult.Success.class)
                .getConfig().getConfig().getExpend().getTaps().get(0).getPrice());
        assertFalse(send(GSCommonAction.RechargeEntranceAction.INSTANCE, GSCommonResult.GetRechargeEntranceResult.Success.class).getData());
        assertEquals(1, (int) send(GSCommonAction.RealNameSwitchAction.INSTANCE, GSCommonResult.RealNameSwitchResult.Success.class).getData());
    }

    @Test
    public void sessionCheckKeepsKnownAndLogsOutExpiredUser() {
        // A freshly signed-in user with a valid session checks as UserPerfect.
        signIn("known");
        assertEquals(SGCheckSessionJump.UserPerfect, checkSession());

        // Once the server has expired the sid, the same check answers LOGIN and also clears the
        // local login.
        server.expireSession(GSUserManager.getInstance().getSid());
        assertEquals(SGCheckSessionJump.LOGIN, checkSession());
        assertFalse(GSUserManager.getInstance().isLogin());
    }

    @Test
    public void userInfoIsFetchedIntoTheUserManager() {
        signIn("Nick");
        // The server's nick "Nick" must come back both in the result and in the manager's user
        // info, and userCenterLiveData being set shows the fetch wrote into the manager.
        assertEquals("Nick", send(GSUserAction.GetUserInfoAction.INSTANCE, GSUserResult.GetUserInfoResult.Success.class).getData().getName());
        assertNotNull(GSUserManager.getInstance().userCenterLiveData.getValue());
        assertEquals("Nick", GSUserManager.getInstance().getUserInfoLiveData().getValue().profile.nick);
    }

    @Test
    public void familyCountsReachTheirOwnStreams() {
        // With no counts set, each count action answers with its None result.
        send(GSFamilyAction.FamilyTaskCountAction.INSTANCE, GSFamilyResult.FamilyTaskCountResult.FamilyTaskCountNone.class);
        send(GSFamilyAction.FamilyIMCountAction.INSTANCE, GSFamilyResult.FamilyIMCountResult.FamilyIMCountNone.class);
        // Setting the task count to 3 yields a task-count Success. Because send cleared results
        // first, the check below sees only this action's results, so an IM-count Success here
        // would mean the task update reached the IM stream.
        send(new GSFamilyAction.FamilySetTaskCountAction(3), GSFamilyResult.FamilyTaskCountResult.Success.class);
        assertFalse(results.stream().anyMatch(r -> r instanceof GSFamilyResult.FamilyIMCountResult.Success));
    }

    /**
     * Signs a new user in by phone, as the login screen does: a code is asked for, then the code
     * the server issued is sent back.
     */
    private void signIn(String nick) {
        String phone = String.valueOf(PHONES.incrementAndGet());
        server.addUser(phone, nick);
        // The code request must come before the login, because issuedCode returns the code the
        // server issued for this request.
        send(new GSUserAction.GetCodeAction(phone, "", GSUserAction.GetCodeState.LOGIN), GSUserResult.GetCodeResult.Success.class);
        send(new GSUserAction.LoginByPhoneAction(phone, server.issuedCode(phone)), GSUserResult.LoginByPhoneResult.Success.class);
        assertTrue(GSUserManager.getInstance().isLogin());
    }

    private SGCheckSessionJump checkSession() {
        return send(GSCommonAction.CheckSessionAction.INSTANCE, GSCommonResult.CheckSessionResult.Success.class).getData();
    }

    /**
     * Sends the action and waits for its result of the given type.
     */
    private <T extends MviResult> T send(MviAction action, Class<T> type) {
        // Clearing first keeps results of earlier actions from satisfying this wait.
        results.clear();
        actions.onNext(action);
        // A result also matches when its class is named Failure, so any result family's failure
        // ends the wait instead of timing out.
        await(() -> results.stream().anyMatch(r -> type.isInstance(r) || r.getClass().getSimpleName().equals("Failure")));
        // findFirst takes the earliest match. If a Failure arrived before the wanted type, the
        // test fails with the Failure's toString, even if a success follows.
        MviResult result = results.stream().filter(r -> type.isInstance(r) || r.getClass().getSimpleName().equals("Failure"))
                .findFirst().orElseThrow();
        if (!type.isInstance(result)) {
            throw new AssertionError(result.toString());
        }
        return type.cast(result);
    }
}
