/*
 * Signs in, grants the microphone permission and enters a six-seat game through SGGameService,
 * then builds SgWolf from the intent the host received. With the game paused, a message of a
 * registered type is dispatched. The test checks that its JS call is not evaluated while paused
 * and that it is evaluated after resume. Afterwards the user is logged out, the looper drained and
 * the app stopped.
 */
package com.melvabex.gsgamewolf;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gscommoncomponent.service.SGGameService;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.wellara.conn.adapter.support.AdapterManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A room message that arrives while the game is in the background reaches the game's JS once it
 * is back, from the app's start through /service/game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBacklogTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void stopApp() throws Exception {
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.Launch.stop();
    }

    @Test
    public void aMessageQueuedInTheBackgroundIsEvaluatedAfterResume() throws Exception {
        AppRunner.Launch.signIn(server, "13800000078", "");
        // The permission is granted before entering, since the game runs a voice room that
        // publishes from the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ARouter.getInstance().navigation(SGGameService.class).join6Room(host, 7L, "sid7");
        // join6Room only starts the activity; Robolectric records the intent, and the test builds
        // SgWolf from it by hand.
        Intent next = shadowOf(host).getNextStartedActivity();
        ActivityController<SgWolf> game = Robolectric.buildActivity(SgWolf.class, next).setup();
        // room.msg is registered so that messages of that type are forwarded to the game's JS.
        SgWolf.registerMessage("room.msg");
        shadowOf(Looper.getMainLooper()).idle();

        game.pause();
        // The ms array holds one message with type tp and body bd. The script expected below is
        // that message serialized again, with bd before tp.
        AdapterManager.getInstance().dispatch(new JSONObject("{\"ms\":[{\"tp\":\"room.msg\",\"bd\":{\"n\":1}}]}"));
        String script = "NativeHelper.connectionData('{\"bd\":{\"n\":1},\"tp\":\"room.msg\"}')";
        // Idling first runs anything already posted, so the absence check below shows that the
        // message is held back and not merely late.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Cocos2dxJavascriptJavaBridge.evaluated.contains(script));
        game.resume();
        // After resume the held message is evaluated, possibly from posted work, so the test polls
        // for it.
        await(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains(script));

        // exitGame with an empty reason ends the game before its activity is torn down.
        SgWolf.exitGame("");
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().destroy();
    }
}
