/*
 * Logs a user in by phone through GSUserManager against a BackendServer and checks the user-info
 * LiveData. It must publish the server's uid and nick after login and null after logout. The test
 * starts the components itself, drops any cached service-info table, initializes service info and
 * waits until USER_LOGIN_PHONE resolves to this server. A plain GET on USER_PHONE_CODE_SEND makes
 * the server issue a code, and issuedCode then hands that code to loginByPhone. After the test the
 * environment is switched again, so the next class fetches its own table.
 */
package com.melvabex.gscommoncomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.happywolf.AppConfig;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.atom.AtomComponent;
import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.channelconfig.ChannelConfigComponent;
import com.obronix.common.pickle.PickleComponent;
import com.obronix.common.serviceinfo.ServiceInfoComponent;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.api.login.PhoneLoginListener;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GSUserManager's user LiveData over a phone login at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GSUserManagerTest {

    /**
     * Started once for the class by AppRunner.Launch.backend().
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    /**
     * The service-info tables live in a process-wide singleton; switching the environment away
     * drops them, so this server's table is fetched afresh and the next test's server gets its own.
     */
    @After
    public void dropServiceInfoTables() {
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void loginPublishesTheUserAndLogoutClearsIt() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        com.obronix.common.user.AppContextHolder.setAppContext(app);
        ServiceCenter.getInstance().start(app, false, new ChannelConfigComponent(), new PickleComponent(),
                new ServiceInfoComponent(), new AtomComponent());
        // Calling the @After method here as well drops any table left by an earlier class in the
        // same process, before init fetches this server's table.
        dropServiceInfoTables();
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        serviceInfo.init("socialgame", AppConfig.SERVICE_INFO_URL, "", "", "", 1);
        // The wait is on USER_LOGIN_PHONE because that is the URL loginByPhone must reach.
        await(() -> server.urlOf("USER_LOGIN_PHONE").equals(serviceInfo.getUrl("USER_LOGIN_PHONE")));

        String phone = "13800000011";
        long uid = server.addUser(phone, "Wolf");
        // The response is read fully and discarded; what counts is that the server has issued a
        // code for this phone.
        try (InputStream in = new URL(server.urlOf("USER_PHONE_CODE_SEND") + "?phone=" + phone).openStream()) {
            in.readAllBytes();
        }
        GSUserManager users = GSUserManager.getInstance();
        AtomicReference<GSUserInfo> published = new AtomicReference<>();
        // observeForever needs no lifecycle owner. The reference always holds the latest value, so
        // logout is seen as it turning back to null.
        users.getUserInfoLiveData().observeForever(published::set);

        // onNewData does nothing because success is judged from the LiveData, while onError turns
        // a login error into an AssertionError carrying its message.
        users.loginByPhone(phone, server.issuedCode(phone), "", new PhoneLoginListener<GSUserInfo>() {
            @Override
            public void onNewData(GSUserInfo model) {
            }

            @Override
            public void onError(NvwaError error) {
                throw new AssertionError(error.errorMessage);
            }
        });
        await(() -> published.get() != null);
        assertEquals(uid, published.get().uid);
        assertEquals("Wolf", published.get().profile.nick);
        assertTrue(users.isLogin());

        users.logout();
        // Idling the main looper runs the LiveData update queued by logout before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(published.get());
        assertFalse(users.isLogin());
    }
}
