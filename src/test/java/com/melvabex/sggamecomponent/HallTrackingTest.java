package com.melvabex.sggamecomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melvabex.gs.repository.data.game.GSGame;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.sggamecomponent.view.adapter.GSGameAdapter;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.inke.base.track.TrackUploader;
import com.wellara.core.framework.ServiceCenter;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the hall list reports to tracking, from the app's start for a signed-in user: the players in
 * view when the list comes to rest, and the game of a card that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTrackingTest {
    /**
     * Shared by every test in the class; event() reads the recorded events from it.
     */
    private static BackendServer server;
    /**
     * The hall list found in openHall; both tests read it and act on it.
     */
    private RecyclerView list;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void openHall() throws Exception {
        // events go up at once for the whole test, not in the 15 s batches that follow the start
        TrackUploader.flushIntervalMillis = TimeUnit.MINUTES.toMillis(10);
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("CLIENT_LOG_UPLOAD").equals(serviceInfo.getUrl("CLIENT_LOG_UPLOAD")));
        AppRunner.Launch.startProviders();
        AppRunner.Launch.signIn(server, "13600000021", "大厅玩家");
        server.addUser("13600000022", "邻座");
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        list = main.findViewById(R.id.rv_root);
        // Waits for an adapter holding at least one GSGame.Player and for more than three rows on
        // screen, so the tests have a player to find and a row to click.
        await(() -> list.getAdapter() != null && ((GSGameAdapter) list.getAdapter()).getData().stream().anyMatch(item -> item instanceof GSGame.Player)
                && list.getChildCount() > 3);
    }

    @After
    public void stopApp() throws Exception {
        // The interval is a static field, so without this reset the ten-minute value set in
        // openHall would reach later tests in the same JVM.
        TrackUploader.flushIntervalMillis = TimeUnit.SECONDS.toMillis(15);
        // Signs out of the singleton user manager, so the next openHall signs in again from a
        // clean start.
        GSUserManager.getInstance().logout();
        AppRunner.Launch.stop();
    }

    @Test
    public void playersInViewAreReportedWhenTheListRests() {
        GSGameAdapter adapter = (GSGameAdapter) list.getAdapter();
        // Walks to the first player position, for example past a header at 0 and a game at 1 to
        // top = 2. The loop has no bound, so it relies on openHall having waited for a player.
        int top = 0;
        while (!(adapter.getItem(top) instanceof GSGame.Player)) top++;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(top, 0);
        // Waits until the scroll to that row has been laid out, so the row sits first on screen
        // before the list moves.
        await(() -> !list.isLayoutRequested());
        // A 1-pixel smooth scroll puts the list into motion, and stopScroll returns it to idle:
        // this is the moment of rest that should send the report.
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        await(() -> event("userlist_slide") != null);
        // The first entry of info.visit in the first userlist_slide event, which should be the top
        // row.
        JsonObject first = event("userlist_slide").getAsJsonObject("info").getAsJsonArray("visit").get(0).getAsJsonObject();
        // Compares as strings because the event carries visit_uid as a string.
        assertEquals(String.valueOf(((GSGame.Player) adapter.getItem(top)).getUid()), first.get("visit_uid").getAsString());
    }

    @Test
    public void anOpenGameCardReportsItsGame() {
        ((GSGameAdapter) list.getAdapter()).addData(0, new GSGame.GameItem(1L, null, "狼人杀", 0f, 7, null, null, null, true));
        // Waits until the card inserted at position 0 is bound and laid out. The 7 passed to
        // GameItem is the game_type the assertion below expects.
        await(() -> list.findViewHolderForAdapterPosition(0) != null && !list.isLayoutRequested());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> event("game_click") != null);
        assertEquals("7", event("game_click").getAsJsonObject("info").get("game_type").getAsString());
    }

    /**
     * Returns the earliest recorded event with that eventId, or null while none exists; the awaits
     * poll for a non-null result.
     */
    private static JsonObject event(String id) {
        return ServicesBackend.of(server).events().stream()
                .filter(e -> id.equals(e.get("eventId").getAsString())).findFirst().orElse(null);
    }
}
