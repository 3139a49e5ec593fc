/*
 * Drives the contacts screens end to end under Robolectric, against a BackendServer started once
 * for the class. A signed-in user follows a second user through the app's repository. The tests
 * then open the contacts list, the chat, the id search and the report screen, and check what each
 * one shows or starts. Each test signs in with its own phone numbers. The @After tear-down logs
 * out of the IM service and the user manager, drains the main looper and stops the app, so no
 * session is carried into the next test.
 */
package com.melvabex.imbizcomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.repository.data.user.source.GSUserRepository;
import com.melvabex.gs.repository.middleware.action.GSUserAction;
import com.melvabex.gsbasecomponent.view.pysidebar.PYSideBar;
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.gsusercomponent.view.homepage.GSHomePageActivity;
import com.melvabex.imbizcomponent.activity.ImReportActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.newimcomponent.ImServiceLocator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The contacts, opened from the messages tab: a followed user under their letter, the chat, and the search by id;
 * a contact reported while the list is open leaves it on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Set once in startServer before any test runs; both the tests and follow() register users on
     * it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void logout() throws Exception {
        ImServiceLocator.getImService().logout();
        GSUserManager.getInstance().logout();
        // Idling the main looper runs whatever the two logouts left queued on it before AppRunner
        // stops the app.
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.Launch.stop();
    }

    @Test
    public void followedUserIsListedUnderTheirLetterOpensTheChatAndIsFoundById() throws Exception {
        // Signing in comes first because follow() acts as the signed-in user; the IM login then
        // takes the profile the user manager holds after that sign-in.
        long me = AppRunner.Launch.signIn(server, "13900005001", "me");
        long friend = follow("13900005002");
        ImServiceLocator.getImService().login(me, GSUserManager.getInstance().getUserInfo().profile);
        AppRunner.Launch.startProviders();
        Activity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        main.findViewById(com.melvabex.happywolf.R.id.tab_msg).performClick();
        // The contacts entry may not exist right after the tab click, so it is polled for rather
        // than looked up once.
        await(() -> main.findViewById(R.id.tv_contacts) != null);
        main.findViewById(R.id.tv_contacts).performClick();
        // Robolectric does not start activities by itself, so the intent recorded by the main
        // activity's shadow is used to build the contacts screen.
        Activity contacts = Robolectric.buildActivity(ContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView list = contacts.findViewById(R.id.rv_contact);
        // One row is expected: the one user followed in follow().
        await(() -> list.getChildCount() == 1);
        // The sidebar's letters hold only the initial of the name that follow() registers.
        assertEquals(List.of("Z"), ((PYSideBar) contacts.findViewById(R.id.py_sidebar)).getData());
        assertEquals("Zoe", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries a ChatComeParams under chat_params, and its target is the
        // followed user's id.
        assertEquals(friend, ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());

        ((ViewGroup) contacts.findViewById(R.id.titlebar)).getChildAt(0).performClick();
        // The title bar's first child opens the search, and the intent it recorded builds the
        // search screen.
        Activity search = Robolectric.buildActivity(ContactSearchActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(String.valueOf(friend));
        RecyclerView found = search.findViewById(R.id.rv_search);
        // Setting the id text is enough to run the search, with no submit, and the single result
        // row is awaited.
        await(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        // the route goes through ARouter's interceptors on a worker thread first
        Intent[] started = new Intent[1];
        // The home page is started through the application, so the application's shadow is polled.
        // getNextStartedActivity removes the intent it returns, so the array keeps the one the
        // lambda consumed.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent home = started[0];
        assertEquals(GSHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(friend, home.getLongExtra("user_id", 0));
    }

    @Test
    public void aContactReportedMeanwhileIsGoneOnReturn() throws Exception {
        // No IM login and no main screen here: the contacts activity is built directly from an
        // empty intent.
        AppRunner.Launch.signIn(server, "13900005003", "me");
        long friend = follow("13900005004");
        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
        RecyclerView list = contacts.get().findViewById(R.id.rv_contact);
        await(() -> list.getChildCount() == 1);
        // The list is paused while the report screen runs, as it would be when covered; resume()
        // further down is the return.
        contacts.pause();
        // Type 1 is the same conversation type the private-send test passes in ChatComeParams.
        Intent target = new Intent().putExtra("targetId", friend).putExtra("conversationType", 1);
        Activity report = Robolectric.buildActivity(ImReportActivity.class, target).setup().get();
        // btn3 picks a reason and submit sends the report; the screen's finishing marks the
        // submission as done.
        report.findViewById(R.id.btn3).performClick();
        report.findViewById(R.id.submit).performClick();
        await(report::isFinishing);

        contacts.resume();
        // With its only contact reported, the list is hidden and the status view is shown in its
        // place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, contacts.get().findViewById(R.id.common_status_view).getVisibility());
    }

    /** Adds Zoe to the stand-in and has the signed-in user follow her through the app's repository. */
    private static long follow(String phone) {
        // Registers the user at the server; the returned id is the one followed and the one
        // returned to the caller.
        long friend = server.addUser(phone, "Zoe");
        // Written from the subscriber and read by await's polling, hence an atomic value.
        AtomicBoolean followed = new AtomicBoolean();
        KoinJavaComponent.get(GSUserRepository.class)
                .addAndDeleteBuddy(new GSUserAction.AddAndDeleteBuddyAction(friend, "", 1)).subscribe(ok -> followed.set(true));
        // Returns only after the follow action has emitted, so the screens built afterwards find
        // the contact.
        await(followed::get);
        return friend;
    }
}
