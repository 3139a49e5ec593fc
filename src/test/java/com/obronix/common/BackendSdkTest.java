/*
 * Runs the user SDK against a test backend server under Robolectric, booting the app's components
 * and then the service-info table before each test. One server is shared by all tests of the
 * class. Each test first needs the table's URLs to point at that server, which signIn and the
 * refresh test wait for. The tests then check three things: the table is replaced from the server,
 * a session check keeps a live session and ends an expired one, and refreshing the user model
 * pulls the profile the server holds.
 */
package com.obronix.common;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvabex.happywolf.AppConfig;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.atom.AtomComponent;
import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.channelconfig.ChannelConfigComponent;
import com.obronix.common.pickle.PickleComponent;
import com.obronix.common.serviceinfo.ServiceInfoComponent;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.api.FetchUserModelListener;
import com.obronix.common.user.UserProfile;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.SessionCheckListener;
import com.obronix.common.user.api.SessionCheckRespondModel;
import com.obronix.common.user.api.UserSDK;
import com.obronix.common.user.manager.UserSessionManager;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.wellara.core.framework.ServiceCenter;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK against the backend stand-in, started as the app starts it: the components, then the
 * service-info init with the gs.backend switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendSdkTest {

    /**
     * The app's model class, as GSUserInfo is.
     */
    public static class User extends NvwaUserModel<UserProfile> {
    }

    private static BackendServer server;
    /**
     * Anonymous subclass that supplies User as the model class. The SDK's login state and model
     * are then checked against sessions stored through the User-typed session manager.
     */
    private final UserSDK<User> sdk = new UserSDK<User>() {
        @Override
        protected Class<User> getModelClass() {
            return User.class;
        }
    };

    @BeforeClass
    public static void startServer() {
        // The same server instance serves every test, and nothing here clears it between tests, so
        // each test adds users with their own numbers.
        server = AppRunner.Launch.backend();
    }

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Two different AppContextHolder classes, one per package, both receive the application
        // before any component starts.
        AppContextHolder.setAppContext(app);
        com.obronix.common.user.AppContextHolder.setAppContext(app);
        ServiceCenter.getInstance().start(app, false, new ChannelConfigComponent(), new PickleComponent(),
                new ServiceInfoComponent(), new AtomComponent());
        service().init("socialgame", AppConfig.SERVICE_INFO_URL, "", "", "", 1);
    }

    private static ServiceInfoService service() {
        return ServiceCenter.getInstance().getService(ServiceInfoService.class);
    }

    @Test
    public void refreshPointsEveryKeyAtTheServer() {
        // Only the first key is waited for; the second is checked at once, so the refresh must
        // have replaced both together. An unknown key yields an empty string rather than null.
        await(() -> server.urlOf("SG_USER_INFO").equals(service().getUrl("SG_USER_INFO")));
        assertEquals(server.urlOf("DYNCONFIG_CFG_GET"), service().getUrl("DYNCONFIG_CFG_GET"));
        assertEquals("", service().getUrl("NO_SUCH_KEY"));
    }

    @Test
    public void sessionCheckKeepsKnownAndEndsExpiredSession() {
        long uid = server.addUser("13800000001", "known");
        String sid = signIn(uid);

        // One reference holds either the response model or the error, so a single condition waits
        // for whichever callback comes. The casts below fail if the other kind arrived.
        AtomicReference<Object> answer = new AtomicReference<>();
        SessionCheckListener listener = new SessionCheckListener() {
            @Override
            public void onNewData(SessionCheckRespondModel model) {
                answer.set(model);
            }

            @Override
            public void onError(NvwaError error) {
                answer.set(error);
            }
        };
        sdk.checkSession(listener);
        await(() -> answer.get() != null);
        assertTrue(((SessionCheckRespondModel) answer.get()).data.valid);
        assertTrue(sdk.isLogin());

        server.expireSession(sid);
        // Cleared so that the next wait ends only on the answer to the second check.
        answer.set(null);
        sdk.checkSession(listener);
        await(() -> answer.get() != null);
        // An expired session comes back as an error carrying the server's SESSION_INVALID code,
        // and the SDK no longer reports a login.
        assertEquals(BackendServer.SESSION_INVALID, ((NvwaError) answer.get()).errorCode);
        assertFalse(sdk.isLogin());
    }

    @Test
    public void refreshModelFetchesTheUsersInfo() {
        long uid = server.addUser("13800000002", "Nick");
        signIn(uid);
        AtomicReference<User> fresh = new AtomicReference<>();
        UserSessionManager.getInstance(User.class).refreshModel(uid, new FetchUserModelListener<User>() {
            @Override
            public void onNewData(User model) {
                fresh.set(model);
            }

            @Override
            public void onError(NvwaError error) {
            }
        });
        await(() -> fresh.get() != null);
        assertEquals("Nick", fresh.get().profile.nick);
        // After the refresh the SDK's own model carries the bind list the server reports, whose
        // first entry has plat "phone".
        assertEquals("phone", sdk.getUserModel().bindInfo[0].plat);
    }

    /**
     * Stores a session the server issued, once the service-info table points at the server.
     */
    private String signIn(long uid) {
        await(() -> server.urlOf("SG_USER_INFO").equals(service().getUrl("SG_USER_INFO")));
        User model = new User();
        model.uid = uid;
        model.sid = server.addSession(uid);
        // Asserting the result makes a rejected model fail here instead of showing up later as a
        // session error.
        assertTrue(UserSessionManager.getInstance(User.class).updateModel(model));
        return model.sid;
    }
}
