/*
 * Opens the same view link twice through SchemeFilterActivity. Logged out, it leads to the phone
 * login screen. After a session for uid 7 is stored, it leads to the family manager page instead.
 * After each test the user is logged out and Koin stopped, so neither the session nor the graph
 * carries into the next test.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melvabex.gscommoncomponent.scheme.SchemeFilterActivity;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.obronix.common.user.manager.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app link opened from outside, as the manifest hands it to SchemeFilterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    @After
    public void logoutAndStopKoin() {
        GSUserManager.getInstance().logout();
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void aLinkOpensItsPageOnlyForALoggedInUser() {
        // The link's path and its family_id query decide the target page once a user is logged in.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sg://m.app.example/family/home?family_id=10001"));

        // setup() runs create, start and resume, where the activity reads the link. Idling the
        // looper then runs any navigation it posted.
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // neither WeChat nor QQ is installed: the phone login
        assertEquals("com.melvabex.gslogincomponent.view.GSLoginByPhoneActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        GSUserInfo me = new GSUserInfo();
        me.uid = 7;
        me.sid = "session";
        // Storing a model that has both a uid and a sid is what moves the second launch onto the
        // logged-in path.
        assertTrue(UserSessionManager.getInstance(GSUserInfo.class).updateModel(me));
        // This is a fresh activity instance with the same intent, so only the login state differs
        // between the two runs.
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.melvabex.gs.family.view.manage.GSFamilyManagerActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
