package com.melvabex.gsusercomponent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The user tests' shared steps: a signed-in user of the backend stand-in, and waiting on the main looper. */
final class UserTestSupport {
    private UserTestSupport() {
    }

    /** Adds a user and signs the app in as them, with a code the stand-in issues. */
    static long signIn(BackendServer server, String phone, String nick) throws IOException {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("USER_LOGIN_PHONE").equals(serviceInfo.getUrl("USER_LOGIN_PHONE")));
        long uid = server.addUser(phone, nick);
        HttpURLConnection send = (HttpURLConnection) new URL(server.urlOf("USER_PHONE_CODE_SEND")).openConnection();
        send.setDoOutput(true);
        try (OutputStream out = send.getOutputStream()) {
            out.write(("phone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        send.getInputStream().close();
        GSUserManager.getInstance().loginByPhone(phone, server.issuedCode(phone), "", null);
        await(() -> GSUserManager.getInstance().getUid() == uid);
        // the bound phone read once on the main thread, as the settings screen does, so that the
        // profiles the data layer builds carry it from the first one
        GSUserManager.getInstance().getPhone();
        return uid;
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
