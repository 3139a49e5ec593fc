/*
 * Exercises the me tab on the main screen and the screens reached from it (nickname edit, settings
 * with phone change and logout, the first-login profile and the page record) under Robolectric,
 * against a BackendServer started once for the class. Each test signs a fresh user in through the
 * phone login, drives the screens, and checks both what they show and what the server stored.
 * Screens that the app starts are taken from the application's recorded starts, in order, by
 * next(). Before each test the manifest's providers and services are set up; after it the user
 * logs out and Launch.stop resets the process-wide singletons.
 */
package com.melvabex.gsusercomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gslogincomponent.view.GSLoginByPhoneActivity;
import com.melvabex.gsusercomponent.view.edit.GSPerfectUserActivity;
import com.melvabex.gsusercomponent.view.edit.GSUserNameEditActivity;
import com.melvabex.gsusercomponent.view.setting.GSSettingActivity;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.gsusercomponent.view.homepage.record.GSUserPageRecordActivity;
import com.melvabex.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

/** The me tab and the screens it opens (edit, settings, the page record), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Shared by every test in the class, so each test signs in with its own phone number.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() throws Exception {
        // Creates the manifest's content providers and binds its services before any screen opens.
        AppRunner.Launch.startProviders();
    }

    @After
    public void stopApp() throws Exception {
        GSUserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        AppRunner.Launch.stop();
    }

    /**
     * The id must name a TextView in the activity, or the cast or the call throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheProfileAndCoins() throws Exception {
        long uid = AppRunner.Launch.signIn(server, "13700000021", "小明");
        // Coins are added on the server before the main screen loads the profile.
        server.addCoins(uid, 1200);
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        main.findViewById(com.melvabex.happywolf.R.id.tab_me).performClick();
        // The me tab's views exist only after the tab is shown, so the await checks that
        // user_tv_name is found before reading it.
        await(() -> main.findViewById(R.id.user_tv_name) != null && "小明".equals(text(main, R.id.user_tv_name)));
        assertEquals("ID:" + uid, text(main, R.id.user_tv_id));
        // The stored coin count, followed by its unit label.
        assertEquals("1200 金币", text(main, R.id.tv_money));
    }

    @Test
    public void nicknameOverFifteenIsRefusedAndAGoodOneSaved() throws Exception {
        long uid = AppRunner.Launch.signIn(server, "13700000024", "小明");
        Activity edit = Robolectric.buildActivity(GSUserNameEditActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.et_content);
        await(() -> "小明".equals(name.getText().toString()));
        // Sixteen characters, one over the limit of fifteen.
        name.setText("一二三四五六七八九十一二三四五六");
        await(() -> "字数超出限制".equals(ShadowToast.getTextOfLatestToast()));
        // The refused text is not kept, so the field still shows the old nick.
        assertEquals("小明", name.getText().toString());
        name.setText("小明同学");
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> edit.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks that the saved nick reached the server's profile.
        assertEquals("小明同学", server.profile(uid).get("nick").getAsString());
    }

    /** Two nick edits after the me tab loaded the profile: each page shows the last nick, the session stays. */
    @Test
    public void editsAfterTheMeTabLoadedKeepTheSessionAndShowThere() throws Exception {
        long uid = AppRunner.Launch.signIn(server, "13700000028", "小明");
        ActivityController<GSMainActivity> main = Robolectric.buildActivity(GSMainActivity.class).setup();
        main.get().findViewById(com.melvabex.happywolf.R.id.tab_me).performClick();
        await(() -> main.get().findViewById(R.id.user_tv_name) != null && "小明".equals(text(main.get(), R.id.user_tv_name)));
        String last = "小明";
        for (String nick : new String[]{"小明同学", "大明"}) {
            Activity edit = Robolectric.buildActivity(GSUserNameEditActivity.class).setup().get();
            EditText name = edit.findViewById(R.id.et_content);
            // A copy of last that the lambda can capture; each new edit screen should open with
            // the nick saved in the round before.
            String shown = last;
            await(() -> shown.equals(name.getText().toString()));
            name.setText(nick);
            edit.findViewById(R.id.tv_save).performClick();
            await(edit::isFinishing);
            // Saving must not end the session.
            assertEquals(uid, GSUserManager.getInstance().getUid());
            last = nick;
        }
        // Pausing and resuming the main screen, as coming back from another screen does, before
        // the tab is expected to show the last nick.
        main.pause().resume();
        await(() -> "大明".equals(text(main.get(), R.id.user_tv_name)));
    }

    /** Settings' 账户与安全 → 更换: the old number's code (a wrong one refused), then the new number's code. */
    @Test
    public void changingTheBoundPhoneChecksTheOldNumberThenShowsTheNewOne() throws Exception {
        long uid = AppRunner.Launch.signIn(server, "13700000029", "小明");
        Activity settings = Robolectric.buildActivity(GSSettingActivity.class).setup().get();
        TextView account = settings.findViewById(R.id.user_1).findViewById(R.id.tv_content);
        // The masked number keeps the first three and the last four digits.
        await(() -> "137****0029".contentEquals(account.getText()));
        settings.findViewById(R.id.user_1).performClick();
        // Confirms the dialog with its right button.
        ShadowDialog.getLatestDialog().findViewById(com.quavatro.ingkee.base.ui.R.id.btn_dialog_right).performClick();

        // next() builds whatever screen the app started, here the check of the old number.
        Activity checkOld = next();
        ((EditText) checkOld.findViewById(R.id.et_code)).setText("x");
        checkOld.findViewById(R.id.tv_confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) checkOld.findViewById(R.id.et_code)).setText(server.issuedCode("13700000029"));
        checkOld.findViewById(R.id.tv_confirm).performClick();

        // Once the old number checks out, the screen for binding the new number follows.
        Activity bind = next();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13700000030");
        bind.findViewById(R.id.tv_get_code).performClick();
        // Asking for a code opens the screen where the new number's code is entered.
        Activity checkNew = next();
        ((EditText) checkNew.findViewById(R.id.et_code)).setText(server.issuedCode("13700000030"));
        checkNew.findViewById(R.id.tv_confirm).performClick();
        await(checkNew::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(checkNew).getResultCode());
        assertEquals("13700000030", server.profile(uid).get("phone").getAsString());
        // The settings screen, still open, updates to the masked new number.
        await(() -> "137****0030".contentEquals(account.getText()));
    }

    /** The screen the app opened last. */
    private static Activity next() {
        // The one-element array carries the intent out of the await lambda.
        Intent[] open = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in the order they were made.
        await(() -> (open[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            // Loads the class named in the intent and builds and sets up that activity with it; a
            // missing class fails the test with an AssertionError.
            return Robolectric.buildActivity(Class.forName(open[0].getComponent().getClassName()).asSubclass(Activity.class), open[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logoutInSettingsClearsTheSessionAndOpensLogin() throws Exception {
        AppRunner.Launch.signIn(server, "13700000025", "小明");
        Activity settings = Robolectric.buildActivity(GSSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavatro.ingkee.base.ui.R.id.btn_dialog_right).performClick();
        // Runs the logout work that the confirmation posted before the session is checked.
        ShadowLooper.idleMainLooper();
        // A uid of 0 means signed out.
        assertEquals(0, GSUserManager.getInstance().getUid());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GSLoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLoginProfileIsSavedThenTheMainScreenOpens() throws Exception {
        // An empty nick, so the first-login screen offers its default.
        long uid = AppRunner.Launch.signIn(server, "13700000026", "");
        Activity perfect = Robolectric.buildActivity(GSPerfectUserActivity.class).setup().get();
        EditText nick = perfect.findViewById(R.id.et_nick);
        // The default nick is "玩家" followed by the uid; for uid 7 it would be "玩家7".
        await(() -> ("玩家" + uid).equals(nick.getText().toString()));
        perfect.findViewById(R.id.tv_save).performClick();
        // Saving with no gender chosen is refused with a toast.
        await(() -> "请选择性别".equals(ShadowToast.getTextOfLatestToast()));
        perfect.findViewById(R.id.tv_female).performClick();
        perfect.findViewById(R.id.tv_save).performClick();
        await(perfect::isFinishing);
        // tv_female is stored as gender 2, and the default nick is saved unchanged.
        assertEquals(2, server.profile(uid).get("gender").getAsInt());
        assertEquals("玩家" + uid, server.profile(uid).get("nick").getAsString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GSMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void meTabRecordsButtonOpensTheUsersPageRecord() throws Exception {
        AppRunner.Launch.signIn(server, "13700000027", "小明");
        GSMainActivity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        main.findViewById(com.melvabex.happywolf.R.id.tab_me).performClick();
        await(() -> main.findViewById(R.id.user_tv_name) != null && "小明".equals(text(main, R.id.user_tv_name)));
        // view_zj_bg starts the page record, which is taken from the application's queue.
        main.findViewById(R.id.view_zj_bg).performClick();
        Intent[] open = new Intent[1];
        await(() -> (open[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity record = Robolectric.buildActivity(GSUserPageRecordActivity.class, open[0]).setup().get();
        await(() -> "小明".equals(text(record, R.id.user_tv_name)));
        // A freshly created user has no games.
        assertEquals("0局", text(record, R.id.tv_game_count));
        RecyclerView games = record.findViewById(R.id.rv_games);
        // The list's first child is the row shown when there are no games.
        assertEquals("暂无对局记录", ((TextView) games.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
