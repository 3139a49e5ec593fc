package com.melvabex.sggamecomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.repository.data.game.source.GSGameRepository;
import com.melvabex.gs.repository.middleware.action.GSGameAction;
import com.melvabex.gs.repository.source.api.GSHallApi;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsgamewolf.SgWolf;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment;
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceViewModel;
import com.melvabex.sggamecomponent.view.GSGameViewModel;
import com.melvabex.sggamecomponent.view.GSGameViewState;
import com.melvabex.sggamecomponent.view.create.GSGameCreateRoomActivity;
import com.melvabex.sggamecomponent.view.create.GSGameCreateRoomViewModel;
import com.melvabex.sggamecomponent.view.search.GSGameSearchRoomActivity;
import com.melvabex.sggamecomponent.view.search.GSGameSearchRoomViewModel;
import com.melvabex.sggamecomponent.view.task.GSGameTaskActivity;
import com.melvabex.sggamecomponent.view.task.GSGameTaskViewModel;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.manager.UserSessionManager;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;

import io.reactivex.subjects.PublishSubject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.definition.Definitions;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The game hall's screens, started by the app's own Application, against the backend stand-in,
 * for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private static BackendServer server;
    private long uid;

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
    public void signIn() {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("SG_ROOM_SEARCH").equals(serviceInfo.getUrl("SG_ROOM_SEARCH")));
        // the view models as GSGameModule declares them (which joins the build with the hall's own view model)
        Module game = new Module(false, true);
        declare(game, SGGamePreferenceViewModel.class, SGGamePreferenceViewModel::new);
        declare(game, GSGameSearchRoomViewModel.class, GSGameSearchRoomViewModel::new);
        declare(game, GSGameTaskViewModel.class, GSGameTaskViewModel::new);
        declare(game, GSGameCreateRoomViewModel.class, GSGameCreateRoomViewModel::new);
        GlobalContextExtKt.loadKoinModules(game);
        uid = server.addUser("13600000001", "玩家");
        GSUserInfo user = new GSUserInfo();
        user.uid = uid;
        user.sid = server.addSession(uid);
        user.profile = new GSProfile();
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(user));
    }

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void preferenceSavesTheGroupThenRunsTheCallback() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean started = new AtomicBoolean();
        SGGamePreferenceDialogFragment.Companion.show(host.getSupportFragmentManager(), () -> {
            started.set(true);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        SGGamePreferenceDialogFragment dialog = (SGGamePreferenceDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("SGGamePreferenceDialogFragment");
        dialog.requireView().findViewById(R.id.grown).performClick();
        dialog.requireView().findViewById(R.id.start_game).performClick();
        await(started::get);
        assertEquals(20, server.profile(uid).get("match_group").getAsInt());
        assertEquals(20, GSUserManager.getInstance().getUserModel().profile.getMatch_group());
    }

    @Test
    public void hallLoadsPlayersThenTheNextPage() {
        GSGameViewModel hall = new GSGameViewModel();
        AtomicReference<GSGameViewState> state = new AtomicReference<>();
        hall.getStates().subscribe(state::set);
        PublishSubject<com.melvabex.gs.repository.mvi.MviIntent> intents = PublishSubject.create();
        hall.bindIntents(intents);
        intents.onNext(GSGameIntent.LoadPageIntent.INSTANCE);
        await(() -> state.get().getData().getPage() == 1);
        assertEquals(20, state.get().getData().getGameList().size());
        assertTrue(state.get().getData().getHasMore());
        intents.onNext(new GSGameIntent.LoadMoreIntent(1));
        await(() -> state.get().getData().getPage() == 2);
        // the last 10 of the stand-in's 30 players, and no page after them
        assertEquals("玩家21", ((com.melvabex.gs.repository.data.game.GSGame.Player) state.get().getData().getGameList().get(0)).getNick());
        assertEquals(false, state.get().getData().getHasMore());
    }

    @Test
    public void anUnknownRoomNumberShowsTheTip() {
        Activity search = Robolectric.buildActivity(GSGameSearchRoomActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_content)).setText("999999");
        await(() -> "该房间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDoneTaskIsClaimedOnceAndItsCoinsAdded() {
        ActivityController<GSGameTaskActivity> controller = Robolectric.buildActivity(GSGameTaskActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        Supplier<TextView> loginTask = () -> list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_task_action);
        await(() -> list.getChildCount() == 2);
        assertEquals("每日任务", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("领取", loginTask.get().getText().toString());

        loginTask.get().performClick();
        await(() -> "已领取".contentEquals(loginTask.get().getText()));
        assertEquals(10, server.coins(uid));
        // back on the screen, the list comes again from the server, which keeps the task gained
        controller.pause().resume();
        await(() -> list.getChildCount() == 2 && !loginTask.get().isEnabled());
        assertEquals("已领取", loginTask.get().getText().toString());
    }

    @Test
    public void theWolfCreatePageCreatesASevenRoomThenEntersIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the hall has checked the user in before a create page opens
        KoinJavaComponent.get(GSGameRepository.class).checkEnter(GSGameAction.CheckUserEnterGameAction.INSTANCE).blockingGet();
        Activity create = Robolectric.buildActivity(GSGameCreateRoomActivity.class,
                new Intent().putExtra("game_type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.iv_game_7).performClick();
        create.findViewById(R.id.tv_create).performClick();
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent game = shadowOf(create).getNextStartedActivity();
        assertEquals(SgWolf.class.getName(), game.getComponent().getClassName());
        Robolectric.buildActivity(SgWolf.class, game).setup();
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        assertEquals("7", params.getString("m_roomUserCount"));
        assertEquals("1", params.getString("g_type"));
        // the room the server made (SG_ROOM_CREATE) is the one entered, and the server knows it
        assertTrue(KoinJavaComponent.get(GSHallApi.class).searchRoom(params.getLong("m_roomId")).blockingGet().getData().getExist());
        SgWolf.exitGame("");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> void declare(Module module, Class<T> type, Supplier<T> create) {
        module.getDefinitions().add(Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(type), null,
                (Function2<Object, Object, T>) (scope, params) -> create.get(),
                module.makeOptions(false, false), Collections.emptyList(), module.getRootScope()));
    }
}
