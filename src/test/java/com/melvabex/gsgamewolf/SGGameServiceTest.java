/*
 * Each test signs in a fresh user, grants the microphone permission, takes SGGameService from
 * ARouter and sets up a FragmentActivity as the host that game screens start from. startedGame
 * reads the intent the host received, checks that it targets SgWolf and builds that activity from
 * it. After each test the real-name switch is reset to 0, the user is logged out, Koin is stopped
 * and the service-info environment is set back to PublicEnv, so no state carries into the next
 * test.
 */
package com.melvabex.gsgamewolf;

import com.melvabex.happywolf.AppRunner;
import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gs.repository.source.api.GSHallApi;
import com.melvabex.gs.repository.source.api.ReqCreateGame;
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog;
import com.melvabex.gscommoncomponent.service.SGGameService;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entering a game through /service/game from the app's start: the checks, the room lookup at the
 * backend stand-in, then SgWolf with its JS bridge over the Cocos2d-x and Zego stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SGGameServiceTest {
    private static BackendServer server;
    private SGGameService service;
    private FragmentActivity host;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void logInAndOpenHost() throws IOException {
        AppRunner.Launch.signIn(server, "13800000077", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = ARouter.getInstance().navigation(SGGameService.class);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopApp() {
        // The switch lives on the companion object, so without this reset a test that turns it on
        // would affect later ones.
        SGGameService.Companion.updateRealNameSwitch(0);
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    private ActivityController<SgWolf> startedGame() {
        // This consumes the pending intent, so each call reads the next start.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SgWolf.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SgWolf.class, next).setup();
    }

    @Test
    public void joiningSixWolfRunsTheGameAndItsVoiceRoomUntilTheGameExits() throws Exception {
        // join6Room only starts SgWolf. The game parameters are then read from SgWolf's static
        // state once the activity is built.
        service.join6Room(host, 7L, "sid7");
        ActivityController<SgWolf> game = startedGame();
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        // g_type 1, six users and room type 18 are what join6Room hands the game.
        assertEquals("1", params.getString("g_type"));
        assertEquals("6", params.getString("m_roomUserCount"));
        assertEquals("18", params.getString("m_roomType"));
        assertTrue(service.isGame());

        // A second join while a game is running is refused with a toast.
        service.join7Room(host, 7L, "sid7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经在游戏中，不能再次进入", ShadowToast.getTextOfLatestToast());

        // ZegoLiveRoom records each SDK call as text, so the checks below read that list to see
        // that the room login and stream publishing took place.
        assertTrue(SgWolf.loginRoomNew("room-7", "7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ZegoLiveRoom.calls.contains("loginRoom room-7"));
        assertTrue(ZegoLiveRoom.calls.contains("startPublishing 7"));
        // The last script evaluated must be a stream update passed back to the game through
        // NativeHelper.zegoCallBack.
        String last = Cocos2dxJavascriptJavaBridge.evaluated.get(Cocos2dxJavascriptJavaBridge.evaluated.size() - 1);
        assertTrue(last, last.startsWith("NativeHelper.zegoCallBack(") && last.contains("onStreamUpdated"));

        // The reason given to exitGame is shown as a toast. Exiting also finishes the activity,
        // uninitializes the voice SDK and clears the game parameters, as the following checks
        // show.
        SgWolf.exitGame("房间已解散");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("房间已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(game.get().isFinishing());
        assertTrue(ZegoLiveRoom.calls.contains("unInitSDK"));
        assertNull(SgWolf.getGameParams());
        game.pause().stop().destroy();
        // After teardown the service no longer reports a running game, so the next join below is
        // not refused.
        assertFalse(service.isGame());

        // the eight-seat undercover room is joined with the type it is created with
        service.join2Type8Room(host, 7L, "sid7");
        assertEquals(SgWolf.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", new JSONObject(SgWolf.getGameParams()).getString("m_roomType"));
    }

    @Test
    public void searchSchemeEntersTheServersRoomAndAnUnknownRoomShowsTheTip() throws Exception {
        GSHallApi api = KoinJavaComponent.get(GSHallApi.class);
        // A room is first created at the server, so the scheme has a room id that exists.
        // blockingGet waits for the server's answer.
        long room = api.createRoom(new ReqCreateGame(1, "狼人", 17, "")).blockingGet().getData().getRoom_id();

        // The link asks for g_type 2, but the game starts with the server's room, so the checks
        // expect g_type 1 and room type 17, as created above.
        service.gameSchema(host, Uri.parse("sg://m.app.example/wolf/game?type=3&g_type=2&m_roomId=" + room));
        // The room lookup is a network call, so the game start is awaited rather than read at
        // once.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<SgWolf> game = startedGame();
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        assertEquals("1", params.getString("g_type"));
        assertEquals("17", params.getString("m_roomType"));
        assertEquals(1, service.gameType());
        SgWolf.exitGame("");
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().destroy();

        // An id offset by 50 from the created room names a room the server does not have, so the
        // lookup ends in a tip toast and no game.
        service.gameSchema(host, Uri.parse("sg://m.app.example/wolf/game?type=3&g_type=2&m_roomId=" + (room + 50)));
        await(() -> "该房间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheRealNameSwitchOnAnUnboundUserIsAskedToBindAPhoneFirst() {
        // With the switch on, create9Room checks the user's phone binding before it starts a game.
        SGGameService.Companion.updateRealNameSwitch(1);
        // a user signed in without a phone
        GSUserManager.getInstance().getUserModel().bindInfo = null;
        service.create9Room(host, 7L, "sid7");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Only the confirm dialog appears; no game activity is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
