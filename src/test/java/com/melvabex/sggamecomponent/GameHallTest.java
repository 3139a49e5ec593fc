/*
 * Drives the main screen's hall tab under Robolectric. The user's session is written straight into
 * UserSessionManager, and a BackendServer supplies the hall's players, coins and tasks. signIn
 * waits until the service-info config resolves the hall's recommend URL to the server, then starts
 * the providers and registers the user with 50 coins and a session. Each test builds
 * GSMainActivity, one of them through GSSplashActivity. It waits on views found by their text
 * through AppRunner.Launch.find, clicks them, and checks the activity the main screen starts and
 * its extras. stopApp logs out and stops the app.
 */
package com.melvabex.sggamecomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static com.melvabex.happywolf.AppRunner.Launch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.family.view.recommend.GSFamilyRecommendTabActivity;
import com.melvabex.gs.repository.data.game.GSGame;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.gsusercomponent.view.homepage.GSHomePageActivity;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.happywolf.view.splash.GSSplashActivity;
import com.melvabex.sggamecomponent.view.adapter.GSGameAdapter;
import com.melvabex.sggamecomponent.view.game.GSUndercoverHomePageActivity;
import com.melvabex.sggamecomponent.view.task.GSGameTaskActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.manager.UserSessionManager;
import com.wellara.core.framework.ServiceCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hall tab in the main screen, from the app's start, for a signed-in user, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
    private static BackendServer server;
    private long uid;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void signIn() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Nothing is started until the service info maps the hall's recommend key to this server's
        // URL.
        await(() -> server.urlOf("SG_HALL_RECOMMEND_V2").equals(serviceInfo.getUrl("SG_HALL_RECOMMEND_V2")));
        AppRunner.Launch.startProviders();
        uid = server.addUser("13600000002", "大厅玩家");
        // Coins start at 50, so the card shows 50, and the daily task's 10 later makes 60.
        server.addCoins(uid, 50);
        GSUserInfo user = new GSUserInfo();
        user.uid = uid;
        user.sid = server.addSession(uid);
        user.profile = new GSProfile();
        user.profile.nick = "大厅玩家";
        // updateModel must accept the model; from then on the test runs as this user without a
        // login screen.
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(user));
    }

    @After
    public void stopApp() throws Exception {
        GSUserManager.getInstance().logout();
        AppRunner.Launch.stop();
    }

    @Test
    public void mainScreenShowsTheHallWithTheServersPlayers() {
        long other = server.addUser("13600000003", "邻座甲");
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        RecyclerView hall = main.findViewById(R.id.rv_root);
        // the user's card with the coins the server keeps, then (below the entrances) the server's other users
        await(() -> hall != null && shows(hall, "大厅玩家") && shows(hall, "金币 50"));
        GSGameAdapter adapter = (GSGameAdapter) hall.getAdapter();
        // Player rows may be added after the card, so the adapter's data is polled until one is
        // present.
        await(() -> adapter.getData().stream().anyMatch(item -> item instanceof GSGame.Player));
        int row = 0;
        while (!(adapter.getItem(row) instanceof GSGame.Player && ((GSGame.Player) adapter.getItem(row)).getUid() == other)) row++;
        ((LinearLayoutManager) hall.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        await(() -> shows(hall, "邻座甲"));
        // a player's tap opens their home page
        ((View) find(hall, "邻座甲").getParent()).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peek waits without consuming the intent; get then removes it, so later checks start from
        // an empty queue.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GSHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other, page.getLongExtra("user_id", 0));
    }

    @Test
    public void theDailyTaskIsGainedInPlaceAndTheHeaderShowsTheCoinsOnRefresh() {
        // the hall refreshes its header while it has players to show
        server.addUser("13600000004", "同桌");
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        View hall = main.findViewById(R.id.rv_root);
        // The daily login task appears with its reward label inside the hall's tree.
        await(() -> find(hall, "每日登录 +10金币") != null);
        find(hall, "每日登录 +10金币").performClick();
        // The gain is checked at the server: 50 at sign-in plus 10 from the task.
        await(() -> server.coins(uid) == 60);
        // a pull on the list: the card takes the new coins and the next task
        ((SmartRefreshLayout) main.findViewById(R.id.smart)).autoRefresh(0);
        // The card shows 60 after the refresh, and the next task's label replaces the claimed one.
        await(() -> shows(hall, "金币 60") && find(hall, "完成一局游戏 +20金币") != null);
        // a task to do opens its page once (the main screen adds no second), for the hall's activity
        find(hall, "完成一局游戏 +20金币").performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GSGameTaskActivity.class.getName(), page.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper is drained, no second intent is queued, so only the hall opened
        // the task page.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The task page is built from the hall's intent, so it receives the same extras the hall
        // sent.
        GSGameTaskActivity tasks = Robolectric.buildActivity(GSGameTaskActivity.class, page).setup().get();
        // the login gained in the hall shows gained on the page of that activity
        await(() -> find(tasks.findViewById(R.id.rv), "已领取") != null);
    }

    @Test
    public void theKingKongRowOpensTheFamilyHome() {
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        View hall = main.findViewById(R.id.rv_root);
        // The text is searched across the hall's tree, so the click lands on the family entrance's
        // label view.
        await(() -> find(hall, "家族") != null);
        find(hall, "家族").performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GSFamilyRecommendTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntranceOfARowOpensItsOwnPage() {
        // Going through the splash fetches the config that defines the hall's rows before the main
        // screen is built.
        GSMainActivity main = startThroughSplash();
        RecyclerView hall = main.findViewById(R.id.rv_root);
        // the second game of the stand-in's row of four
        GSGameAdapter adapter = (GSGameAdapter) hall.getAdapter();
        await(() -> adapter.getData().stream().anyMatch(item -> item instanceof GSGame.QuadEntry));
        // takeWhile counts the items before the first QuadEntry, which is that row's adapter
        // position. For example, items [card, entry, QuadEntry, ...] give 2, and scrolling there
        // binds the row.
        hall.scrollToPosition((int) adapter.getData().stream().takeWhile(item -> !(item instanceof GSGame.QuadEntry)).count());
        // Waits until the row is bound and the label of its second game can be found.
        await(() -> find(hall, "谁是卧底") != null);
        find(hall, "谁是卧底").performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GSUndercoverHomePageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's start: the splash fetches the config (the hall's rows among it), then opens the main screen. */
    private static GSMainActivity startThroughSplash() {
        GSSplashActivity splash = Robolectric.buildActivity(GSSplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash's started intent is passed on, so the main screen gets the extras the splash
        // put in it.
        return Robolectric.buildActivity(GSMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static boolean shows(View view, String text) {
        // True when any view under view shows text, as AppRunner.Launch.find judges it.
        return find(view, text) != null;
    }
}
