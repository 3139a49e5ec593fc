/*
 * Drives the user setting screen for another user's uid, passed as the key_uid extra, under
 * Robolectric against a BackendServer started once for the class. One test blocks, unblocks and
 * unfriends a real user; the other taps the switch for a uid the server never created and expects
 * the server's error as a toast. Each outcome is read from the latest toast; teardown logs out,
 * stops Koin and resets the ServiceInfoManager environment.
 */
package com.melvabex.gsusercomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;

import android.content.Intent;

import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsusercomponent.view.homepage.setting.GSUserSettingActivity;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user setting screen (key_uid): blacklist on and off, and unfriending, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void switchBlocksAndUnblocksAndDeleteUnfriends() throws Exception {
        AppRunner.Launch.signIn(server, "13700000031", "me");
        long other = server.addUser("13700000032", "小李");
        // The uid goes in as a long extra under key_uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSUserSettingActivity.class).putExtra("key_uid", other);
        GSUserSettingActivity activity = Robolectric.buildActivity(GSUserSettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_switch).performClick();
        await(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // the switch takes one tap a second
        Thread.sleep(1100);
        activity.findViewById(R.id.iv_switch).performClick();
        await(() -> "移出黑名单".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_delete).performClick();
        await(() -> "已删除该好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownUserShowsTheServersMessage() throws IOException {
        AppRunner.Launch.signIn(server, "13700000033", "me");
        // uid 99 was never added to the server; the L keeps the extra a long, as in the other
        // test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GSUserSettingActivity.class).putExtra("key_uid", 99L);
        GSUserSettingActivity activity = Robolectric.buildActivity(GSUserSettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_switch).performClick();
        // The toast text is the message from the server's error reply.
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
