/*
 * Exercises the family feature against a backend server that is shared by the whole class. View
 * models are driven through the Screen helper, which feeds intents to bindIntents and collects the
 * emitted states until one matches a predicate. Activities are built with Robolectric and checked
 * by walking their view trees. signIn logs a user in through the app's own MVI action processor,
 * using a code the server issues, so the user manager holds the session that every view model
 * reads; createFamily builds on it by funding a new user and founding a family. Each test first
 * waits for the service URLs to point at the server, and afterwards logs out, lets pending posts
 * land and stops Koin.
 */
package com.melvabex.gs.family;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static com.melvabex.happywolf.AppRunner.Launch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter;
import com.melvabex.gs.family.view.create.GSCreateFamilyActivity;
import com.melvabex.gs.family.view.manage.GSFamilyManagerActivity;
import com.melvabex.gs.family.view.recommend.GSFamilyRecommendTabActivity;
import com.melvabex.gs.family.view.search.GSSearchActivity;

import com.melvabex.gs.family.view.GSFamilyViewState;
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState;
import com.melvabex.gs.family.view.create.GSCreateFamilyViewModel;
import com.melvabex.gs.family.view.create.GSCreateFamilyViewState;
import com.melvabex.gs.family.view.manage.GSFamilyManagerViewModel;
import com.melvabex.gs.family.view.manage.tab.GSApplicationFragment;
import com.melvabex.gs.family.view.manage.tab.GSApplicationViewModel;
import com.melvabex.gs.family.view.manage.tab.GSUserManagerFragment;
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoKTViewModel;
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoZTViewModel;
import com.melvabex.gs.family.view.manage.tab.GSFamilyTaskViewModel;
import com.melvabex.gs.family.view.recommend.GSFamilyRecommendTabViewModel;
import com.melvabex.gs.family.view.search.GSSearchViewModel;
import com.melvabex.gs.repository.data.family.FamilyRecommend;
import com.melvabex.gs.repository.data.family.GSFamily;
import com.melvabex.gs.repository.middleware.action.GSUserAction;
import com.melvabex.gs.repository.mvi.MviAction;
import com.melvabex.gs.repository.mvi.MviBaseViewModel;
import com.melvabex.gs.repository.mvi.MviIntent;
import com.melvabex.gs.repository.mvi.MviProcessor;
import com.melvabex.gs.repository.mvi.MviResult;
import com.melvabex.gs.repository.mvi.MviViewState;
import com.melvabex.gs.repository.source.api.SGFamilyPlusTapsExpendConfig;
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.scheme.SchemeFilterActivity;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.imbizcomponent.ImChatActivity;
import com.obronix.common.newimcomponent.ImServiceLocator;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.FamilyBackend;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The family view models, started by the app's own Application, sent the intents their screens
 * send and answered by the backend stand-in's family part.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Source of fresh phone numbers; it is incremented before use, so the first user gets
     * 13600000001, and being static it never hands out a number twice during the class run.
     */
    private static final AtomicLong PHONES = new AtomicLong(13600000000L);
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void awaitServiceInfo() {
        // Blocks until the app's service registry resolves the family-create key to this server's
        // URL, so view model requests made by the test reach the server.
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("SG_FAMILY_CREATE").equals(serviceInfo.getUrl("SG_FAMILY_CREATE")));
    }

    @After
    public void stopApp() {
        // Logging out before settle lets the logout's own posts land within the same wait.
        GSUserManager.getInstance().logout();
        // what is still on its way lands before the test's end clears the main looper's queue: a post dropped
        // there leaves a LiveData of the user manager (which outlives the test) waiting for it for good
        settle();
        // Stops the Koin context that the app's Application started, so the next test's
        // Application can start it afresh.
        GlobalContextExtKt.stopKoin();
        // The service info manager is a singleton that outlives the test, so its environment is
        // put back to PublicEnv.
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void createChecksThenCreatesAndAsksForCoins() {
        long uid = signIn("owner");
        Screen<GSCreateFamilyViewState> create = new Screen<>(new GSCreateFamilyViewModel());
        // An empty name is refused with BAD_PARAM; the state that carries the result is the one
        // whose effect is ShowLoadingError.
        assertEquals(BackendServer.BAD_PARAM, create.send(new GSFamilyIntent.CreateFamily("", "", "intro"),
                s -> s.getEffectState() == GSCreateFamilyViewState.EffectState.ShowLoadingError).getResult().getCode());
        // A valid name from a user without coins fails with NOT_ENOUGH_COINS before anything is
        // created.
        assertEquals(FamilyBackend.NOT_ENOUGH_COINS, create.send(new GSFamilyIntent.CreateFamily("狼人一家", "", "intro"),
                s -> s.getEffectState() == GSCreateFamilyViewState.EffectState.ShowLoadingError).getResult().getCode());

        // Funding the price plus 10 means exactly 10 coins remain after the creation, as the last
        // assert checks.
        server.addCoins(uid, FamilyBackend.CREATE_PRICE + 10);
        // With enough coins, CreateFamily only reaches the CHECK effect; the family is made by the
        // separate CreateFamilyWithOption intent that follows.
        create.send(new GSFamilyIntent.CreateFamily("狼人一家", "", "intro"),
                s -> s.getEffectState() == GSCreateFamilyViewState.EffectState.CHECK);
        long id = create.send(new GSFamilyIntent.CreateFamilyWithOption("狼人一家", "", "intro", 1, 1),
                s -> s.getEffectState() == GSCreateFamilyViewState.EffectState.CREATESUCCESS).getResult().getFamilyId();
        // The server's profile of the creator now carries the new family id.
        assertEquals(id, server.profile(uid).get("family_id").getAsLong());
        assertEquals(10, server.coins(uid));
    }

    @Test
    public void homeTabsListTheFamiliesAndTheWeeklyRank() {
        long quiet = createFamily("安静家族");
        long busy = createFamily("热闹家族");
        // createFamily leaves busy's founder signed in, and 90 coins buy exactly one tap(2, 10,
        // 90), so only busy gains activity for the weekly rank.
        server.addCoins(GSUserManager.getInstance().getUid(), 90);
        new Screen<>(new GSFamilyInfoZTViewModel()).send(new GSFamilyIntent.FamilyFightingIntent(busy, tap(2, 10, 90)),
                s -> s.getEffectState() == EffectState.Fighting);

        Screen<GSFamilyViewState> home = new Screen<>(new GSFamilyRecommendTabViewModel());
        // InitialIntent only builds the tab group, and its state holds the three tab titles.
        assertEquals(3, home.send(GSFamilyIntent.InitialIntent.INSTANCE, s -> s.getEffectState() == EffectState.Initial)
                .getData().getTabGroupRecommend().getTitles().size());
        // Tab 0 with the RECOMMEND kind loads the first page; the loaded predicate waits for the
        // plain data state whose effect is NONE.
        List<Long> recommended = ids(home.send(new GSFamilyIntent.LoadFirstPageIntent(0, FamilyRecommend.RECOMMEND),
                FamilyTest::loaded).getData().getList());
        assertTrue(recommended.contains(quiet) && recommended.contains(busy));
        List<Long> weekly = ids(home.send(new GSFamilyIntent.LoadFirstPageIntent(0, FamilyRecommend.WEEKLY_LIST),
                FamilyTest::loaded).getData().getList());
        // Busy's purchase puts it ahead of quiet in the weekly list.
        assertTrue(weekly.indexOf(busy) < weekly.indexOf(quiet));
    }

    @Test
    public void homeScreenListsTheServersFamiliesAndSearchShowsNoMatch() {
        createFamily("晨曦家族");
        Activity home = Robolectric.buildActivity(GSFamilyRecommendTabActivity.class).setup().get();
        // the recommend tab's rows, all of them (only those on screen are laid out)
        await(() -> {
            androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.rv_root);
            // Reads the adapter's data rather than the laid-out children, because a RecyclerView
            // lays out only the rows on screen and the new family may lie below them.
            return list != null && list.getAdapter() != null && ((SGFamilyDataAdapter) list.getAdapter()).getList().stream()
                    .anyMatch(f -> f instanceof GSFamily.RecommendFamily && "晨曦家族".equals(((GSFamily.RecommendFamily) f).getName()));
        });
        // The tab titles are found among the texts of every TextView in the window.
        assertTrue(texts(home).containsAll(List.of("推荐", "周榜", "总榜")));

        Activity search = Robolectric.buildActivity(GSSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_content)).setText("无此家族");
        // Typing alone starts the search; the empty-result group turning visible shows that a
        // search with no match ran.
        await(() -> search.findViewById(R.id.group_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void createScreenRefusesAnEmptyNameThenOpensTheNewFamilysPage() throws InterruptedException {
        long founder = signIn("founder");
        // Exactly the create price, so the creation below is not refused for coins.
        server.addCoins(founder, FamilyBackend.CREATE_PRICE);
        GSCreateFamilyActivity create = Robolectric.buildActivity(GSCreateFamilyActivity.class).setup().get();
        // With empty fields the tap only raises a toast, and no request is sent.
        create.findViewById(R.id.tv_create).performClick();
        await(() -> "请将信息填写完整".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) create.findViewById(R.id.et_name)).setText("新星家族");
        ((EditText) create.findViewById(R.id.et_content)).setText("一起玩");
        // Sets the avatar URL directly on the activity, so the test needs no image picker.
        create.setHeaderUrl("http://127.0.0.1/avatar.png");
        Thread.sleep(1100); // the button takes one tap a second
        create.findViewById(R.id.tv_create).performClick();
        // The second tap opens a confirm dialog fragment under this tag, and the wait covers the
        // post that shows it.
        await(() -> create.getSupportFragmentManager().findFragmentByTag("GSFamilyCreateDialog") != null);
        DialogFragment confirm = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("GSFamilyCreateDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming creates the family; on success the activity starts the manager screen and
        // finishes.
        await(create::isFinishing);
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(GSFamilyManagerActivity.class.getName(), next.getComponent().getClassName());
        // The started intent's family_id extra equals the id the server stored in the founder's
        // profile.
        assertEquals(server.profile(founder).get("family_id").getAsLong(), next.getLongExtra("family_id", 0));
    }

    @Test
    public void managerScreenShowsTheOwnersTabsAndTheFamilysCard() {
        long id = createFamily("灯塔家族");
        // Signing the founder in again loads a profile that carries the new family and the
        // founder's rank, which the manager screen reads to pick its tabs.
        signIn(GSUserManager.getInstance().getUid());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GSFamilyManagerActivity.class).putExtra("family_id", id);
        ActivityController<GSFamilyManagerActivity> screen = Robolectric.buildActivity(GSFamilyManagerActivity.class, open).setup();
        Activity manager = screen.get();
        // The five tab titles and the family's name all appear once the screen has loaded.
        await(() -> texts(manager).containsAll(List.of("家族", "任务", "成员", "管理", "申请", "灯塔家族")));
        // the title bar leaves the tabs' pages their room
        assertTrue(manager.findViewById(R.id.view_pager).getHeight() > manager.getWindow().getDecorView().getHeight() / 2);

        // the activity dialog, open when the screen is rebuilt (a rotation), is not rebuilt without its family
        manager.findViewById(R.id.tv_family_zt_active_go).performClick();
        // Idling runs the click's posted work, so the dialog fragment is added before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("GSFamilyFightingDialog"));
        // recreate destroys the activity and builds a new one, and screen.get() then returns the
        // new instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt activity has no fragment under the dialog's tag.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("GSFamilyFightingDialog"));
    }

    @Test
    public void aPurchaseAndTheChangeItPublishesReloadTheOverviewOnceEach() {
        long id = createFamily("回声家族");
        // Exactly the price of one tap(2, 10, 90), so the purchase below succeeds once.
        server.addCoins(GSUserManager.getInstance().getUid(), 90);
        GSFamilyInfoZTViewModel overview = new GSFamilyInfoZTViewModel();
        // The test owns the intent stream, so the subscriber can feed intents back into the same
        // view model, as its screen does.
        PublishSubject<MviIntent> intents = PublishSubject.create();
        List<EffectState> effects = new CopyOnWriteArrayList<>();
        // Subscribing before bindIntents and before any intent is sent lets the list see the
        // states of the first intents.
        overview.getStates().subscribe(state -> {
            effects.add(state.getEffectState());
            // what the overview does on a purchase and on a change: the card and the remind bar again
            // (a loop is cut short here)
            if ((state.getEffectState() == EffectState.Fighting || state.getEffectState() == EffectState.LevelChange)
                    && effects.size() < 60) {
                // A reload sends the card and then the remind bar, so every Fighting or
                // LevelChange state adds one Remind state.
                intents.onNext(new GSFamilyIntent.FirstPageIntent(id));
                intents.onNext(new GSFamilyIntent.RemindIntent(id));
            }
        });
        overview.bindIntents(intents);
        // One LevelChange and one purchase should give two reloads and so two Remind effects.
        intents.onNext(GSFamilyIntent.LevelChangeIntent.INSTANCE);
        intents.onNext(new GSFamilyIntent.FamilyFightingIntent(id, tap(2, 10, 90)));
        // Two Remind effects mean both reloads have finished.
        await(() -> effects.stream().filter(e -> e == EffectState.Remind).count() >= 2);
        // Exactly one Fighting and one LevelChange: had a reload produced either again, the
        // subscriber would loop, and the size guard stops it at 60 states.
        assertEquals(1, effects.stream().filter(e -> e == EffectState.Fighting).count());
        assertEquals(1, effects.stream().filter(e -> e == EffectState.LevelChange).count());
    }

    @Test
    public void theTasksTabOpensABoxAndShowsWhatItGave() {
        long id = createFamily("宝箱家族");
        long owner = GSUserManager.getInstance().getUid();
        // 800 coins buy exactly one tap(3, 100, 800), which gives the family activity to earn a
        // box.
        server.addCoins(owner, 800);
        new Screen<>(new GSFamilyInfoZTViewModel()).send(new GSFamilyIntent.FamilyFightingIntent(id, tap(3, 100, 800)),
                s -> s.getEffectState() == EffectState.Fighting);
        // Signing in again loads the owner's family and rank into the profile before the manager
        // screen opens.
        signIn(owner);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GSFamilyManagerActivity.class).putExtra("family_id", id);
        Activity manager = Robolectric.buildActivity(GSFamilyManagerActivity.class, open).setup().get();
        await(() -> find(manager.getWindow().getDecorView(), "开启宝箱") != null);
        // The coin count before opening, so the box's coin gain can be derived from the
        // difference.
        long coins = server.coins(owner);
        find(manager.getWindow().getDecorView(), "开启宝箱").performClick();
        await(() -> texts(manager).stream().anyMatch(t -> t.startsWith("开出 ")));
        // The result text shows the coin gain; for example 0 coins before and 50 after must read
        // as 开出 金币×50.
        assertTrue(texts(manager).contains("开出 金币×" + (server.coins(owner) - coins)));
    }

    @Test
    public void aFamilyLinkShowsAVisitorTheFamilyAndItsMembers() {
        long id = createFamily("远方家族");
        // The visitor is a new user outside the family.
        signIn("visitor");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sg://m.app.example/family/home?family_id=" + id))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class);
        // SchemeFilterActivity routes the link and carries the family_id query parameter over into
        // the intent it starts.
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(id, next.getLongExtra("family_id", 0));
        // The routed intent itself builds the manager screen, as the filter would open it.
        Activity manager = Robolectric.buildActivity(GSFamilyManagerActivity.class, next).setup().get();
        // The visitor sees the family name, a member count of 1 (only the founder) and the apply
        // button.
        await(() -> texts(manager).containsAll(List.of("远方家族", "家族成员(1)", "申请加入")));
    }

    @Test
    public void theFamilyChatIsItsMembers() {
        long id = createFamily("群聊家族");
        long owner = GSUserManager.getInstance().getUid();
        long member = signIn("member");
        // Under createFamily's default apply type 2, ApplyJoin makes the user a member at once,
        // which the QuitFamily below needs.
        new Screen<>(new GSFamilyManagerViewModel()).send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        chat(id, "大家好");
        // one who has quit sends to a group that is no longer theirs
        new Screen<>(new GSFamilyManagerViewModel()).send(new GSFamilyIntent.QuitFamily(id), s -> s.getEffectState() == EffectState.Out);
        chat(id, "还在吗");
        signIn(owner);
        // A null text only opens the owner's chat screen and returns its list.
        View list = chat(id, null);
        await(() -> find(list, "大家好") != null);
        // The message sent after quitting never reaches the family's chat.
        assertEquals(null, find(list, "还在吗"));
        // Logs the IM service out, so its session does not carry into the next test.
        ImServiceLocator.getImService().logout();
    }

    /** The family's chat screen for the user signed in, with a text sent when one is given; returns its list. */
    private static View chat(long familyId, String text) {
        // The IM service is logged in as whoever the user manager holds, so each call speaks as
        // the user last signed in.
        ImServiceLocator.getImService().login(GSUserManager.getInstance().getUid(), GSUserManager.getInstance().getUserInfo().profile);
        // The chat params name the family as the conversation to open.
        Intent intent = new Intent().putExtra("chat_params", new ChatComeParams(familyId, 2, "", "", 0));
        Activity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        View list = chat.findViewById(com.melvabex.imbizcomponent.R.id.rv_chat);
        if (text != null) {
            ((EditText) chat.findViewById(com.melvabex.imbizcomponent.R.id.et_input)).setText(text);
            chat.findViewById(com.melvabex.imbizcomponent.R.id.btn_send).performClick();
            // Waits until the sent text is shown in the chat list, so the message has gone through
            // before the caller moves on.
            await(() -> find(list, text) != null);
        }
        return list;
    }

    @Test
    public void theChiefDecidesApplicationsAndManagesMembersRowByRow() {
        // Apply type 1 leaves applications waiting for a decision, unlike the default type 2.
        long id = createFamily("评审家族", 1);
        long owner = GSUserManager.getInstance().getUid();
        List<Long> applicants = new ArrayList<>();
        for (String nick : List.of("甲", "乙", "丙")) {
            // Each applicant is a new user who then applies under their own session.
            applicants.add(signIn(nick));
            new Screen<>(new GSFamilyManagerViewModel()).send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        }
        signIn(owner);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GSFamilyManagerActivity.class).putExtra("family_id", id);
        GSFamilyManagerActivity manager = Robolectric.buildActivity(GSFamilyManagerActivity.class, open).setup().get();
        ((TabLayout) manager.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Tab 4 is the applications tab; the rows are in the order the applicants applied.
        await(() -> nicks(manager, GSApplicationFragment.class).equals(List.of("甲", "乙", "丙")));
        // Lets both first-page answers of the tab arrive, since a late answer replacing the list
        // could move the row under a tap.
        settle();
        // tv_action accepts: the applicant tapped here ends up as a MEMBER on the server.
        tap(manager, GSApplicationFragment.class, "甲", R.id.tv_action);
        await(() -> nicks(manager, GSApplicationFragment.class).equals(List.of("乙", "丙")));
        // the rows below the decided one moved up; a decision is about the row tapped
        tap(manager, GSApplicationFragment.class, "乙", R.id.tv_action2);
        await(() -> nicks(manager, GSApplicationFragment.class).equals(List.of("丙")));
        tap(manager, GSApplicationFragment.class, "丙", R.id.tv_action);
        // Waits for the last decision to reach the server before checking all three ranks.
        await(() -> FamilyBackend.of(server).rank(id, applicants.get(2)) == FamilyBackend.MEMBER);
        assertEquals(List.of(FamilyBackend.MEMBER, 0), List.of(FamilyBackend.of(server).rank(id, applicants.get(0)),
                FamilyBackend.of(server).rank(id, applicants.get(1))));

        ((TabLayout) manager.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 lists the members, including the two accepted ones.
        await(() -> nicks(manager, GSUserManagerFragment.class).containsAll(List.of("甲", "丙")));
        settle();
        // On a member row, tv_action2 promotes the member to ELDER.
        tap(manager, GSUserManagerFragment.class, "甲", R.id.tv_action2);
        await(() -> FamilyBackend.of(server).rank(id, applicants.get(0)) == FamilyBackend.ELDER);
        // On a member row, tv_action removes the member, whose rank then drops to 0.
        tap(manager, GSUserManagerFragment.class, "丙", R.id.tv_action);
        await(() -> !nicks(manager, GSUserManagerFragment.class).contains("丙"));
        assertEquals(0, FamilyBackend.of(server).rank(id, applicants.get(2)));

        // the elder is offered no action on the chief's row
        signIn(applicants.get(0));
        // The same intent opens the screen again for the elder.
        GSFamilyManagerActivity elder = Robolectric.buildActivity(GSFamilyManagerActivity.class, open).setup().get();
        ((TabLayout) elder.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // createFamily signed the founder in under the family's name as nick, so that text marks
        // the chief's row.
        await(() -> find(listOf(elder, GSUserManagerFragment.class), "评审家族") != null);
        View chief = row(listOf(elder, GSUserManagerFragment.class), "评审家族");
        assertEquals(List.of(View.GONE, View.GONE), List.of(chief.findViewById(R.id.tv_action).getVisibility(),
                chief.findViewById(R.id.tv_action2).getVisibility()));
    }

    /** Lets the answers on their way land, e.g. a tab's two first-page answers (on creation and on resume) before a tap, as a user's tap comes. */
    private static void settle() {
        // Waits one second of wall-clock time, through await like the other waits.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
    }

    /** The nicks of the member and application rows of the manager screen's tab. */
    private static List<String> nicks(GSFamilyManagerActivity manager, Class<?> tab) {
        // Drops the nulls of rows that show no member, keeping only the nicks in list order.
        return rows(manager, tab).stream().filter(java.util.Objects::nonNull).collect(Collectors.toList());
    }

    /** The nick of each row of the manager screen's tab (null for other rows). */
    private static List<String> rows(GSFamilyManagerActivity manager, Class<?> tab) {
        RecyclerView list = listOf(manager, tab);
        // Returns an empty list while the tab's view or adapter is missing, so awaits can poll
        // before the tab is built. Other row kinds map to null instead of being dropped, so
        // indexes match adapter positions for scrolling.
        return list == null || list.getAdapter() == null ? List.of() : ((SGFamilyDataAdapter) list.getAdapter()).getList().stream()
                .map(r -> r instanceof GSFamily.ApplicationMember ? ((GSFamily.ApplicationMember) r).getNick()
                        : r instanceof GSFamily.Member ? ((GSFamily.Member) r).getNick() : null)
                .collect(Collectors.toList());
    }

    /** Taps an action of the tab's row that shows the nick (scrolled to). */
    private static void tap(GSFamilyManagerActivity manager, Class<?> tab, String nick, int action) {
        await(() -> {
            // The position comes from the adapter's data, which also holds rows not laid out, and
            // scrolling brings the nick's row into view. The list is fetched again on every poll
            // because the tab's view is rebuilt.
            listOf(manager, tab).scrollToPosition(rows(manager, tab).indexOf(nick));
            return find(listOf(manager, tab), nick) != null;
        });
        // Clicks the action view inside the row that holds the nick, not the nick's text view
        // itself.
        row(listOf(manager, tab), nick).findViewById(action).performClick();
    }

    /** The list of the manager screen's tab (its view is made anew as the tabs change). */
    private static RecyclerView listOf(GSFamilyManagerActivity manager, Class<?> tab) {
        // Takes the first fragment of the tab's class and its rv_root list; the result is null
        // while no such fragment or view exists.
        return manager.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst()
                .map(f -> f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.rv_root)).orElse(null);
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // The text must be shown in the list: the walk climbs from the text's view to the list's
        // direct child, which is the row.
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts at the decor view, so the texts of the title bar and of dialogs' windows are not
        // searched.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Subclasses of TextView, such as buttons and edit fields, are collected too, in
        // depth-first order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void searchFindsByNameAndNoMatchIsEmpty() {
        long id = createFamily("月光家族");
        Screen<GSFamilyViewState> search = new Screen<>(new GSSearchViewModel());
        // A part of the name finds exactly the one family with that name.
        assertEquals(List.of(id), ids(search.send(new GSFamilyIntent.SearchFamilyIntent("月光"),
                FamilyTest::loaded).getData().getFamilies()));
        // A name that matches nothing yields an empty family list.
        assertTrue(search.send(new GSFamilyIntent.SearchFamilyIntent("无此家族"),
                FamilyTest::loaded).getData().getFamilies().isEmpty());
    }

    @Test
    public void managerTabsFollowTheRankAndAMemberJoinsAndQuits() {
        long id = createFamily("星星家族");
        // signed in again, the profile carries the family and the rank the server keeps
        signIn(GSUserManager.getInstance().getUid());
        Screen<GSFamilyViewState> owner = new Screen<>(new GSFamilyManagerViewModel());
        // The owner's rank gives five manager tabs.
        assertEquals(5, owner.send(new GSFamilyIntent.LoadFamily(id), s -> s.getEffectState() == EffectState.Initial)
                .getData().getTabGroup().getTitles().size());
        // the owner may not leave
        owner.send(new GSFamilyIntent.QuitFamily(id), s -> s.getEffectState() == EffectState.ShowLoadingError);

        long member = signIn("member");
        Screen<GSFamilyViewState> manager = new Screen<>(new GSFamilyManagerViewModel());
        // Apply type 2 lets ApplyJoin make the member join at once.
        manager.send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        // Signing in again brings the new family and the member rank into the profile, and the
        // fresh view model below reads that profile.
        signIn(member);
        manager = new Screen<>(new GSFamilyManagerViewModel());
        // A plain member gets three tabs, against the owner's five.
        assertEquals(3, manager.send(new GSFamilyIntent.LoadFamily(id), s -> s.getEffectState() == EffectState.Initial)
                .getData().getTabGroup().getTitles().size());
        manager.send(new GSFamilyIntent.QuitFamily(id), s -> s.getEffectState() == EffectState.Out);
        // Quitting clears the member's family id on the server to 0.
        assertEquals(0, server.profile(member).get("family_id").getAsLong());
    }

    @Test
    public void overviewBuysTapsInCoinsAndOnlyTheOwnerUpgrades() {
        long id = createFamily("勇士家族");
        long owner = GSUserManager.getInstance().getUid();
        // 100 coins: the first tap at 90 leaves 10, so the second is refused with NOT_ENOUGH_COINS
        // and the balance stays 10.
        server.addCoins(owner, 100);
        Screen<GSFamilyViewState> overview = new Screen<>(new GSFamilyInfoZTViewModel());
        // Code 0 marks the purchase as accepted.
        assertEquals(0, overview.send(new GSFamilyIntent.FamilyFightingIntent(id, tap(2, 10, 90)),
                s -> s.getEffectState() == EffectState.Fighting).getData().getCode());
        assertEquals(FamilyBackend.NOT_ENOUGH_COINS, overview.send(new GSFamilyIntent.FamilyFightingIntent(id, tap(2, 10, 90)),
                s -> s.getEffectState() == EffectState.Fighting).getData().getCode());
        assertEquals(10, server.coins(owner));
        // The family's activity equals the 10 that the one bought tap adds.
        assertEquals(10, overview.send(new GSFamilyIntent.FirstPageIntent(id), FamilyTest::loaded)
                .getData().getFamilyInfo().getActive());
        // confirming the upgrade tip asks for the upgrade, refused while the family lacks activity
        overview.send(new GSFamilyIntent.DonateIntent(id), s -> s.getEffectState() == EffectState.ShowLoadingError);

        // A new user outside the family, whose donation the server refuses.
        signIn("member");
        // a donation the server refuses brings its tip to the screen
        assertEquals("你不是该家族成员", new Screen<>(new GSFamilyInfoZTViewModel()).send(new GSFamilyIntent.FamilyDonateIntent(id, tap(1, 1, 100)),
                s -> s.getEffectState() == EffectState.Donate).getData().getMessage());
        Screen<GSFamilyViewState> member = new Screen<>(new GSFamilyManagerViewModel());
        // Joining at once under apply type 2, so the next refusal is about rank, not membership.
        member.send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        // Even as a member, asking for the upgrade is refused, with a message that names the
        // chief's rank.
        assertTrue(new Screen<>(new GSFamilyInfoZTViewModel()).send(new GSFamilyIntent.DonateIntent(id),
                s -> s.getEffectState() == EffectState.ShowLoadingError).getData().getMessage().contains("族长"));
    }

    @Test
    public void aDoneTaskIsClaimedOnce() {
        long id = createFamily("任务家族");
        // 90 coins buy exactly one tap(2, 10, 90), which completes the group 2 task.
        server.addCoins(GSUserManager.getInstance().getUid(), 90);
        new Screen<>(new GSFamilyInfoZTViewModel()).send(new GSFamilyIntent.FamilyFightingIntent(id, tap(2, 10, 90)),
                s -> s.getEffectState() == EffectState.Fighting);

        Screen<GSFamilyViewState> tasks = new Screen<>(new GSFamilyTaskViewModel());
        // The rows mix task entries with other kinds, so the task is picked by type and group id.
        List<GSFamily> rows = tasks.send(new GSFamilyIntent.FirstPageIntent(id), FamilyTest::loaded).getData().getList();
        GSFamily.FamilyTask bought = rows.stream().filter(r -> r instanceof GSFamily.FamilyTask)
                .map(r -> (GSFamily.FamilyTask) r).filter(t -> t.getGroupId() == 2).findFirst().orElseThrow();
        // State 1 is what the bought task shows once the purchase is done.
        assertEquals(1, bought.getState());
        // The intent names the group and the task's row index; claiming it gives 20 activity.
        assertEquals(20, tasks.send(new GSFamilyIntent.ReceiveIntent(2, rows.indexOf(bought)),
                s -> s.getEffectState() == EffectState.RewardOK).getData().getReceive().getActive());
        // a reward is taken once
        tasks.send(new GSFamilyIntent.ReceiveIntent(2, rows.indexOf(bought)), s -> s.getEffectState() == EffectState.ShowLoadingError);
    }

    private static boolean loaded(GSFamilyViewState state) {
        // NONE is the effect of a plain data load, and this predicate is used as the until
        // condition for such loads.
        return state.getEffectState() == EffectState.NONE;
    }

    @Test
    public void applicationsAreDecidedByManagersOnlyAndJoinTheMembersTab() {
        // Apply type 1 keeps both applications pending until a manager decides.
        long id = createFamily("审核家族", 1);
        long owner = GSUserManager.getInstance().getUid();
        long accepted = signIn("accepted");
        new Screen<>(new GSFamilyManagerViewModel()).send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        long refused = signIn("refused");
        new Screen<>(new GSFamilyManagerViewModel()).send(new GSFamilyIntent.ApplyJoin(id), s -> s.getEffectState() == EffectState.Apply);
        // one who is not of the family may not decide
        assertEquals(FamilyBackend.NOT_ALLOWED, new Screen<>(new GSApplicationViewModel()).send(
                new GSFamilyIntent.AgreeApplyIntent(id, accepted, 1), s -> s.getEffectState() == EffectState.Agree).getData().getCode());

        signIn(owner);
        Screen<GSFamilyViewState> applications = new Screen<>(new GSApplicationViewModel());
        // Two applicants give three rows, so the list holds one row besides the applications.
        assertEquals(3, applications.send(new GSFamilyIntent.FirstPageIntent(id), FamilyTest::loaded).getData().getList().size());
        // Code 0: the owner's agreement is accepted.
        assertEquals(0, applications.send(new GSFamilyIntent.AgreeApplyIntent(id, accepted, 1),
                s -> s.getEffectState() == EffectState.Agree).getData().getCode());
        // Code 0: the owner's refusal is accepted too.
        assertEquals(0, applications.send(new GSFamilyIntent.RefuseApplyIntent(id, refused, 1),
                s -> s.getEffectState() == EffectState.Refuse).getData().getCode());
        // The member list comes from its own view model; after the decisions it holds only the
        // owner and the accepted user.
        List<GSFamily> members = new Screen<>(new GSFamilyInfoKTViewModel()).send(new GSFamilyIntent.FirstPageIntent(id),
                FamilyTest::loaded).getData().getList();
        assertEquals(List.of(owner, accepted), members.stream().filter(m -> m instanceof GSFamily.KTMember)
                .map(m -> ((GSFamily.KTMember) m).getUid()).sorted().collect(Collectors.toList()));
    }

    /**
     * Builds a purchase of id, amount and coin price; for example, tap(2, 10, 90) costs 90 coins
     * and adds 10 activity.
     */
    private static SGFamilyPlusTapsExpendConfig tap(int id, int num, int price) {
        return new SGFamilyPlusTapsExpendConfig(id, num, price);
    }

    private static List<Long> ids(List<GSFamily> families) {
        // Every row is cast to RecommendFamily, so only lists of that row kind may be passed in.
        return families.stream().map(f -> ((GSFamily.RecommendFamily) f).getId()).collect(Collectors.toList());
    }

    /** Signs a new user in and founds a family through the create screen's view model. */
    private long createFamily(String name) {
        // Apply type 2 lets later applicants join at once.
        return createFamily(name, 2);
    }

    private long createFamily(String name, int applyType) {
        // The founder is a new user named after the family and is funded with exactly
        // CREATE_PRICE.
        server.addCoins(signIn(name), FamilyBackend.CREATE_PRICE);
        Screen<GSCreateFamilyViewState> create = new Screen<>(new GSCreateFamilyViewModel());
        // Goes straight to CreateFamilyWithOption and skips the CHECK step that the screen passes
        // through first.
        return create.send(new GSFamilyIntent.CreateFamilyWithOption(name, "", "", 1, applyType),
                s -> s.getEffectState() == GSCreateFamilyViewState.EffectState.CREATESUCCESS).getResult().getFamilyId();
    }

    /** Signs a new user in by phone, as the login screen does; returns the uid. */
    private long signIn(String nick) {
        String phone = String.valueOf(PHONES.incrementAndGet());
        // The server registers the user under the new phone and returns the uid used to sign in.
        return signIn(server.addUser(phone, nick));
    }

    /** Signs the user in again, with the profile the server keeps. */
    private long signIn(long uid) {
        // The phone comes from the server's profile, so the same user is logged in again.
        String phone = server.profile(uid).get("phone").getAsString();
        GSUserManager.getInstance().logout();
        // Idling lets the logout's posts run before the new login starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<MviResult> results = new CopyOnWriteArrayList<>();
        PublishSubject<MviAction> actions = PublishSubject.create();
        // The actions pass through the app's own action processor taken from Koin, the path the
        // login screen uses, and the results are collected.
        actions.compose(KoinJavaComponent.get(MviProcessor.class).getActionProcessor()).subscribe(results::add);
        actions.onNext(new GSUserAction.GetCodeAction(phone, "", GSUserAction.GetCodeState.LOGIN));
        // The code is issued on the server per phone number, so the login waits until the code
        // request has reached it.
        await(() -> server.issuedCode(phone) != null);
        actions.onNext(new GSUserAction.LoginByPhoneAction(phone, server.issuedCode(phone)));
        // the session and the user info that the screens copy (and save back) both hold the new user
        await(() -> GSUserManager.getInstance().getUid() == uid && GSUserManager.getInstance().getUserInfo() != null
                && GSUserManager.getInstance().getUserInfo().uid == uid);
        return uid;
    }

    /** A view model as its screen holds it: the intents it is sent and the states it gives. */
    private static final class Screen<S extends MviViewState> {
        /**
         * The list is thread-safe because states may be added from another thread while send polls
         * and reads it.
         */
        private final List<S> states = new CopyOnWriteArrayList<>();
        private final PublishSubject<MviIntent> intents = PublishSubject.create();

        Screen(MviBaseViewModel<S> viewModel) {
            // Subscribing before bindIntents means no state from the first intent is missed.
            viewModel.getStates().subscribe(states::add);
            viewModel.bindIntents(intents);
        }

        /** Sends the intent and returns the first state after it that matches. */
        S send(MviIntent intent, Predicate<S> until) {
            // Clearing drops the states of earlier intents, so a stale match is never returned.
            states.clear();
            intents.onNext(intent);
            await(() -> states.stream().anyMatch(until));
            // Returns the first matching state, even when later ones also match.
            return states.stream().filter(until).findFirst().orElseThrow();
        }
    }
}
