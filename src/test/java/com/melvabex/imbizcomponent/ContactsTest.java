package com.melvabex.imbizcomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gs.repository.data.user.source.GSUserRepository;
import com.melvabex.gs.repository.middleware.action.GSUserAction;
import com.melvabex.gsbasecomponent.view.pysidebar.PYSideBar;
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.newimcomponent.ImServiceLocator;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts, opened from the messages tab: a followed user under their letter, the chat, and the search by id. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @After
    public void logout() throws Exception {
        ImServiceLocator.getImService().logout();
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.Launch.stop();
    }

    @Test
    public void followedUserIsListedUnderTheirLetterOpensTheChatAndIsFoundById() throws Exception {
        AppRunner.Launch.signIn(server, "13900005001", "me");
        long friend = server.addUser("13900005002", "Zoe");
        AtomicBoolean followed = new AtomicBoolean();
        KoinJavaComponent.get(GSUserRepository.class)
                .addAndDeleteBuddy(new GSUserAction.AddAndDeleteBuddyAction(friend, "", 1)).subscribe(ok -> followed.set(true));
        await(followed::get);
        ImServiceLocator.getImService().login(GSUserManager.getInstance().getUid(), GSUserManager.getInstance().getUserInfo().profile);
        AppRunner.Launch.startProviders();
        Activity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        main.findViewById(com.melvabex.happywolf.R.id.tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_contacts).performClick();
        Activity contacts = Robolectric.buildActivity(ContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView list = contacts.findViewById(R.id.rv_contact);
        await(() -> list.getChildCount() == 1);
        assertEquals(List.of("Z"), ((PYSideBar) contacts.findViewById(R.id.py_sidebar)).getData());
        assertEquals("Zoe", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, ((ChatComeParams) chat.getSerializableExtra("chat_params")).getTargetId());

        ((ViewGroup) contacts.findViewById(R.id.titlebar)).getChildAt(0).performClick();
        Activity search = Robolectric.buildActivity(ContactSearchActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(String.valueOf(friend));
        RecyclerView found = search.findViewById(R.id.rv_search);
        await(() -> found.getChildCount() == 1);
        ARouter.openDebug();
        found.getChildAt(0).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/user/homepage"));
    }
}
