/*
 * Opens a user's home page through RouteService, takes the start intent that the route records,
 * and builds the page from it under Robolectric against a BackendServer started once for the
 * class. One test follows another user, checks the chat offer, and unfriends from the settings
 * screen; the other opens the signed-in user's own page, where the same icon leads to the editor.
 * Before each test the manifest's content providers are created and its services bound; after it
 * the user logs out and Launch.stop clears what outlives a test.
 */
package com.melvabex.gsusercomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvabex.gscommoncomponent.dialog.GSHomeIMAddBuddyDialog;
import com.melvabex.gscommoncomponent.service.RouteService;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsusercomponent.view.edit.GSUserEditActivity;
import com.melvabex.gsusercomponent.view.homepage.GSHomePageActivity;
import com.melvabex.gsusercomponent.view.homepage.setting.GSUserSettingActivity;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Another user's home page (/user/homepage), opened through the app's route, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() throws Exception {
        // Creates each content provider in the manifest and binds each declared service, as a
        // device would when the app starts.
        AppRunner.Launch.startProviders();
    }

    @After
    public void stopApp() throws Exception {
        GSUserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        // Clears CommandManager's instances and WorkManager's delegate, stops Koin, resets ARouter
        // and puts the ServiceInfoManager environment back.
        AppRunner.Launch.stop();
    }

    /**
     * The id must name a TextView in the activity; otherwise the cast or the call throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPageFollowsThenUnfollows() throws Exception {
        AppRunner.Launch.signIn(server, "13700000041", "me");
        long other = server.addUser("13700000042", "小红");
        // Under Robolectric the route only records the start intent on the application; the next
        // line takes it and builds the page from it.
        KoinJavaComponent.get(RouteService.class).openUserHomepage(other, 0, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GSHomePageActivity page = Robolectric.buildActivity(GSHomePageActivity.class, open).setup().get();
        await(() -> "小红".equals(text(page, R.id.user_tv_name)));
        assertEquals("ID:" + other, text(page, R.id.user_tv_id));
        assertEquals("关注", text(page, R.id.tv_buddy_one));

        page.findViewById(R.id.cons_add_buddy_one).performClick();
        // Idling the looper lets the dialog fragment's transaction run, so findFragmentByTag can
        // find it.
        ShadowLooper.idleMainLooper();
        GSHomeIMAddBuddyDialog add = (GSHomeIMAddBuddyDialog) page.getSupportFragmentManager().findFragmentByTag("GSHomeIMAddBuddyDialog");
        add.requireView().findViewById(com.melvabex.gscommoncomponent.R.id.tv_confirm).performClick();
        // tv_buddy_two changes to this text once the follow has succeeded.
        await(() -> "发消息".equals(text(page, R.id.tv_buddy_two)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cons_add_buddy_two).getVisibility());
        // reopened, the followed page still offers the chat
        GSHomePageActivity again = Robolectric.buildActivity(GSHomePageActivity.class, open).setup().get();
        await(() -> "发消息".equals(text(again, R.id.tv_buddy_two)));

        // the more icon opens the user setting screen, where the friend is deleted
        page.findViewById(R.id.iv_edit).performClick();
        // The settings intent is read from the page's own shadow, because the page started it.
        Intent setting = shadowOf(page).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(GSUserSettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.tv_delete).performClick();
        // The first page, still open, switches back to the follow text after the delete on the
        // other screen.
        await(() -> "关注".equals(text(page, R.id.tv_buddy_one)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cons_add_buddy_one).getVisibility());
    }

    @Test
    public void ownPageOpensTheEditorInsteadOfTheSettings() throws Exception {
        // signIn returns the signed-in uid, which serves as the page's id.
        long me = AppRunner.Launch.signIn(server, "13700000043", "小明");
        // the me tab's way in
        KoinJavaComponent.get(RouteService.class).openUserHomepageById(me);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GSHomePageActivity page = Robolectric.buildActivity(GSHomePageActivity.class, open).setup().get();
        await(() -> "小明".equals(text(page, R.id.user_tv_name)));
        page.findViewById(R.id.iv_edit).performClick();
        // On the user's own page, iv_edit starts the editor.
        assertEquals(GSUserEditActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
