/*
 * Drives the game component's screens and its view model one at a time against a BackendServer,
 * for a user whose session signIn writes into UserSessionManager. Most tests build a single
 * activity with Robolectric, click views by id, and check toasts, started intents and the params
 * SgWolf holds. Setup data comes from plain HTTP calls to the server: createRoom and family
 * creation make rooms, families and coins that the screens then show. stopApp logs out, drains the
 * main looper, stops Koin and sets the service-info environment back to PublicEnv before the next
 * test's Application starts.
 */
package com.melvabex.sggamecomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.repository.data.game.GSGame;
import com.melvabex.gs.repository.data.game.source.GSGameRepository;
import com.melvabex.gs.repository.middleware.action.GSGameAction;
import com.melvabex.gs.repository.source.api.GSHallApi;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsgamewolf.SgWolf;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceDialogFragment;
import com.melvabex.sggamecomponent.view.GSGameViewModel;
import com.melvabex.sggamecomponent.view.GSGameViewState;
import com.melvabex.sggamecomponent.view.create.GSGameCreateRoomActivity;
import com.melvabex.sggamecomponent.view.game.GSUndercoverHomePageActivity;
import com.melvabex.sggamecomponent.view.game.GSWolfHomePageActivity;
import com.melvabex.sggamecomponent.view.search.GSGameSearchRoomActivity;
import com.melvabex.sggamecomponent.view.task.GSGameTaskActivity;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.manager.UserSessionManager;
import com.wellara.core.framework.ServiceCenter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import kotlin.Unit;

import io.reactivex.subjects.PublishSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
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
    /**
     * Set once for the class; the tests add their users to it, each with its own phone numbers.
     */
    private static BackendServer server;
    /**
     * The signed-in user's id, used to read that user's coins and profile back from the server.
     */
    private long uid;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void signIn() {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Waits until service info maps the room-search key to this server's URL before any screen
        // can request it.
        await(() -> server.urlOf("SG_ROOM_SEARCH").equals(serviceInfo.getUrl("SG_ROOM_SEARCH")));
        uid = server.addUser("13600000001", "玩家");
        GSUserInfo user = new GSUserInfo();
        user.uid = uid;
        user.sid = server.addSession(uid);
        user.profile = new GSProfile();
        // The profile is left empty, with no match group set; the undercover test depends on that
        // to see the preference dialog first.
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(user));
    }

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // stopKoin clears the global Koin context, so the next test's startup does not find one
        // already running.
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void preferenceSavesTheGroupThenRunsTheCallback() {
        // A bare AppCompatActivity hosts the dialog, so only the dialog's own behaviour is under
        // test.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean started = new AtomicBoolean();
        // The callback is a Kotlin function returning Unit, hence the explicit Unit.INSTANCE.
        SGGamePreferenceDialogFragment.Companion.show(host.getSupportFragmentManager(), () -> {
            started.set(true);
            return Unit.INSTANCE;
        });
        // Showing the dialog is queued on the main looper; idling attaches it before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        SGGamePreferenceDialogFragment dialog = (SGGamePreferenceDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("SGGamePreferenceDialogFragment");
        // grown is the choice that the checks below find stored as match group 20.
        dialog.requireView().findViewById(R.id.grown).performClick();
        dialog.requireView().findViewById(R.id.start_game).performClick();
        await(started::get);
        // Checked only after the callback has run: the server's profile and the local user model
        // both already hold 20.
        assertEquals(20, server.profile(uid).get("match_group").getAsInt());
        assertEquals(20, GSUserManager.getInstance().getUserModel().profile.getMatch_group());
    }

    @Test
    public void hallLoadsPlayersThenTheNextPage() throws Exception {
        // the server's other users, one of them in a room
        for (int i = 0; i < 24; i++) {
            // 24 users, whose four-digit suffixes keep their phone numbers distinct. With the
            // owner that makes 25 players besides the signed-in user, so a first page of 20 leaves
            // 5 for the second.
            server.addUser("1370000" + String.format("%04d", i), "玩家" + i);
        }
        long owner = server.addUser("13700000024", "房主");
        long room = createRoom(owner, 1);
        // The view model is driven directly: its states are recorded, and intents are pushed
        // through a PublishSubject bound to it.
        GSGameViewModel hall = new GSGameViewModel();
        AtomicReference<GSGameViewState> state = new AtomicReference<>();
        // Only the latest state is kept, and the waits below read its page number.
        hall.getStates().subscribe(state::set);
        PublishSubject<com.melvabex.gs.repository.mvi.MviIntent> intents = PublishSubject.create();
        hall.bindIntents(intents);
        // LoadPageIntent yields page 1, with 20 players and hasMore true, since there are 25 to
        // list.
        intents.onNext(GSGameIntent.LoadPageIntent.INSTANCE);
        await(() -> state.get().getData().getPage() == 1);
        assertEquals(20, state.get().getData().getGameList().size());
        assertTrue(state.get().getData().getHasMore());
        java.util.List<GSGame> first = state.get().getData().getGameList();
        // After LoadMoreIntent(1), the state reaches page 2.
        intents.onNext(new GSGameIntent.LoadMoreIntent(1));
        await(() -> state.get().getData().getPage() == 2);
        // the rest, and no page after them; the asker is none of them, the owner is in their room
        java.util.List<GSGame> players = new java.util.ArrayList<>(first);
        // The current state holds page 2's list, so the two pages are joined here before the
        // checks.
        players.addAll(state.get().getData().getGameList());
        // With 5 left after the first 20, no further page is offered.
        assertEquals(false, state.get().getData().getHasMore());
        assertTrue(players.stream().noneMatch(p -> ((GSGame.Player) p).getUid() == uid));
        // The count of distinct uids equals the size, so no player appears on both pages.
        assertEquals(players.size(), players.stream().mapToLong(p -> ((GSGame.Player) p).getUid()).distinct().count());
        GSGame.Player inRoom = (GSGame.Player) players.stream().filter(p -> ((GSGame.Player) p).getUid() == owner).findFirst().get();
        // The owner's row carries the room id createRoom returned, and the game name for type 1.
        assertEquals(room, inRoom.getRoomId());
        assertEquals("狼人杀", inRoom.getGameName());
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose text matches exactly; contentEquals compares the
        // CharSequence without converting it to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A room the user creates at the server, as their app would; returns its number. */
    private static long createRoom(long owner, int gameType) throws Exception {
        // A plain HTTP GET on the create-room URL, with a new session for the owner; the game
        // type, name and mode are query parameters.
        try (InputStream in = new URL(server.urlOf("SG_ROOM_CREATE") + "?sid=" + server.addSession(owner)
                + "&room_name=abc&game_type=" + gameType + "&game_mode=2").openStream()) {
            // Reads the whole body as UTF-8 JSON and returns data.room_id; try-with-resources
            // closes the stream.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getLong("room_id");
        }
    }

    @Test
    public void theWolfNineIsLockedUntilFiveGamesAndTheSixIsJoined() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppCompatActivity home = Robolectric.buildActivity(GSWolfHomePageActivity.class).setup().get();
        // A 0% win rate marks the record as loaded for a user with no games played.
        await(() -> "0%".contentEquals(((TextView) home.findViewById(R.id.win_rate)).getText()));
        home.findViewById(R.id.iv_game_9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no games played, the nine-player mode is refused with a toast, and no preference
        // dialog is added.
        assertEquals("完成5局狼人杀后，即可进入", ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SGGamePreferenceDialogFragment"));

        home.findViewById(R.id.iv_game_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The six-player mode opens the preference dialog, because the user has no match group
        // yet.
        SGGamePreferenceDialogFragment dialog = (SGGamePreferenceDialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("SGGamePreferenceDialogFragment");
        dialog.requireView().findViewById(R.id.grown).performClick();
        dialog.requireView().findViewById(R.id.start_game).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SgWolf.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // SgWolf's params carry the six-player size as the string "6" under m_roomUserCount.
        assertEquals("6", new JSONObject(SgWolf.getGameParams()).getString("m_roomUserCount"));
    }

    @Test
    public void aRecommendedFamilyIsAppliedToAndAPlayerFollowedIntoTheirRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // an undercover room's owner (a page of one) and a wolf room's, whom the undercover page does not offer
        long other = server.addUser("13600000002", "房主");
        // Type 2 is the undercover page's game; the type-1 room below belongs to an owner this
        // page must not list.
        long room = createRoom(other, 2);
        createRoom(server.addUser("13600000003", "狼房主"), 1);
        Activity home = Robolectric.buildActivity(GSUndercoverHomePageActivity.class).setup().get();
        // the players in rooms (shown once the recommendations come), the owner alone
        Supplier<View> owner = () -> {
            RecyclerView players = home.findViewById(R.id.recycle_view);
            for (int i = 0; players != null && i < players.getChildCount(); i++) {
                if ("房主".contentEquals(((TextView) players.getChildAt(i).findViewById(R.id.name)).getText())) {
                    return players.getChildAt(i);
                }
            }
            return null;
        };
        await(() -> owner.get() != null);
        // The whole decor view is searched, so the wolf room's owner appears nowhere on the page.
        assertTrue(!shows(home.getWindow().getDecorView(), "狼房主"));
        owner.get().findViewById(R.id.join_room).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SgWolf.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        // Joining hands SgWolf the owner's room id and game type 2.
        assertEquals(room, params.getLong("m_roomId"));
        assertEquals("2", params.getString("g_type"));

        // the owner also founds a family, which the home page recommends to join
        server.addCoins(other, 520);
        // Founds the family with a GET carrying the URL-encoded name; the response body is opened
        // and closed unread.
        new URL(server.urlOf("SG_FAMILY_CREATE") + "?sid=" + server.addSession(other) + "&name=" + URLEncoder.encode("邻家", "UTF-8")).openStream().close();
        // A fresh page is built, so its recommendations are fetched after the family exists.
        Activity again = Robolectric.buildActivity(GSUndercoverHomePageActivity.class).setup().get();
        await(() -> ((ViewGroup) again.findViewById(R.id.family_pager)).getChildCount() > 0);
        View family = ((ViewGroup) again.findViewById(R.id.family_pager)).getChildAt(0);
        assertEquals("邻家", ((TextView) family.findViewById(R.id.family_name)).getText().toString());
        family.findViewById(R.id.join).performClick();
        // The join button's label changes to the applied text once the application goes through.
        await(() -> "已申请".contentEquals(((TextView) family.findViewById(R.id.join)).getText()));
    }

    @Test
    public void anUnknownRoomNumberShowsTheTip() {
        Activity search = Robolectric.buildActivity(GSGameSearchRoomActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_content)).setText("999999");
        // Setting the number is enough to start the search, with no submit; the toast for a
        // missing room is awaited.
        await(() -> "该房间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDoneTaskIsClaimedOnceAndItsCoinsAdded() {
        ActivityController<GSGameTaskActivity> controller = Robolectric.buildActivity(GSGameTaskActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        // Position 0 is the login task; findViewByPosition reads whichever view is currently
        // bound, each time the supplier is called.
        Supplier<TextView> loginTask = () -> list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_task_action);
        // Two tasks are listed.
        await(() -> list.getChildCount() == 2);
        assertEquals("每日任务", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("领取", loginTask.get().getText().toString());

        loginTask.get().performClick();
        await(() -> "已领取".contentEquals(loginTask.get().getText()));
        // The claim added 10 coins to a user who started with none.
        assertEquals(10, server.coins(uid));
        // back on the screen, the list comes again from the server, which keeps the task gained
        controller.pause().resume();
        // The refetched login row is disabled and still shows the claimed label.
        await(() -> list.getChildCount() == 2 && !loginTask.get().isEnabled());
        assertEquals("已领取", loginTask.get().getText().toString());
    }

    @Test
    public void aTaskToDoOpensItsPageOnceAndNotAgainOnReturn() throws Exception {
        // the main screen lives under the task page, as when the hall opened it
        AppRunner.Launch.startProviders();
        // The main screen is built first, so it sits under the task page.
        Robolectric.buildActivity(GSMainActivity.class).setup();
        ActivityController<GSGameTaskActivity> controller = Robolectric.buildActivity(GSGameTaskActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        await(() -> list.getChildCount() == 2);
        // Position 1 is the task still to do; its action opens the create page for game type 2.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_task_action).performClick();
        await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent create = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GSGameCreateRoomActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, create.getIntExtra("game_type", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After draining the looper, no second create page is queued.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // back on the page its list comes again, and nothing opens
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the page refetches the list without opening the create page again.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theWolfCreatePageCreatesASevenRoomThenEntersIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the hall has checked the user in before a create page opens
        KoinJavaComponent.get(GSGameRepository.class).checkEnter(GSGameAction.CheckUserEnterGameAction.INSTANCE).blockingGet();
        // game_type 1 selects the wolf game's create page.
        Activity create = Robolectric.buildActivity(GSGameCreateRoomActivity.class,
                new Intent().putExtra("game_type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The seven-player option is picked before create is tapped.
        create.findViewById(R.id.iv_game_7).performClick();
        create.findViewById(R.id.tv_create).performClick();
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent game = shadowOf(create).getNextStartedActivity();
        assertEquals(SgWolf.class.getName(), game.getComponent().getClassName());
        // The params' m_roomId is then looked up with searchRoom, to confirm the server holds that
        // room.
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        assertEquals("7", params.getString("m_roomUserCount"));
        assertEquals("1", params.getString("g_type"));
        // the room the server made (SG_ROOM_CREATE) is the one entered, and the server knows it
        assertTrue(KoinJavaComponent.get(GSHallApi.class).searchRoom(params.getLong("m_roomId")).blockingGet().getData().getExist());
    }

    @Test
    public void theUndercoverHomePageShowsTheRecordCreatesAfterThePreferenceAndJoinsAMode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The controller is kept so that focus changes can be sent later.
        ActivityController<GSUndercoverHomePageActivity> controller = Robolectric.buildActivity(GSUndercoverHomePageActivity.class).setup();
        Activity home = controller.get();
        await(() -> "0%".contentEquals(((TextView) home.findViewById(R.id.win_rate)).getText()));
        assertEquals("谁是卧底", ((TextView) home.findViewById(R.id.tv_start_title)).getText().toString());

        // no match group yet: the preference dialog comes first, then the create page of this game
        home.findViewById(R.id.tv_create_room).performClick();
        // With no match group set, the create tap first opens the preference dialog.
        shadowOf(Looper.getMainLooper()).idle();
        SGGamePreferenceDialogFragment dialog = (SGGamePreferenceDialogFragment)
                ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("SGGamePreferenceDialogFragment");
        // young is the group chosen this time.
        dialog.requireView().findViewById(R.id.young).performClick();
        dialog.requireView().findViewById(R.id.start_game).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(GSGameCreateRoomActivity.class.getName(), create.getComponent().getClassName());
        // game_type 2 is this page's own game.
        assertEquals(2, create.getIntExtra("game_type", 0));

        // back on the page with a group chosen today, a mode is joined at once
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Losing and regaining window focus stands for the return to the page; idling runs what
        // the page does on regaining focus.
        shadowOf(Looper.getMainLooper()).idle();
        // A group was just chosen, so this mode button joins directly without showing the dialog.
        home.findViewById(R.id.tv_game_second).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(SgWolf.class.getName(), game.getComponent().getClassName());
        JSONObject params = new JSONObject(SgWolf.getGameParams());
        assertEquals("2", params.getString("g_type"));
        // That mode is the eight-player one of game type 2.
        assertEquals("8", params.getString("m_roomUserCount"));
    }

}
