/*
 * Drives the app's H5 zip check and gift-resource download against a BackendServer, then checks
 * the files written under the app's files dir and the SharedPreferences records. The class fetches
 * the server's default /resource/h5 config once, before any test changes it. Before each test it
 * waits until service info points at this server and starts the providers, and after each test it
 * stops them. Polling goes through a local await that advances the main looper's clock and sleeps,
 * so callbacks queued as delayed messages and work on other threads can both complete.
 */
package com.melvabex.gs.repository.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melvabex.gs.repository.data.common.api.GSCommonRepository;
import com.melvabex.gs.repository.middleware.action.GSCommonAction;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's commands on the command queue, run by WorkManager against the backend stand-in's files:
 * the H5 zip that the server check asks for (the bundled one, or the server's), and the gift
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommandsTest {
    /**
     * Shared by all tests; AppRunner.Launch.backend() supplies it.
     */
    private static BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /** The stand-in's own /resource/h5, as a plain start gets it (a test below sets another). */
    private static String plainStartZip;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.Launch.backend();
        // setDoOutput makes HttpURLConnection send a POST. The body asks for the /resource/h5 key,
        // and the response's data.configs[0].data is kept as JSON text so a test can restore the
        // server's own value.
        java.net.HttpURLConnection config = (java.net.HttpURLConnection) new java.net.URL(server.urlOf("DYNCONFIG_CFG_GET")).openConnection();
        config.setDoOutput(true);
        config.getOutputStream().write("{\"keys\":[\"/resource/h5\"]}".getBytes(StandardCharsets.UTF_8));
        plainStartZip = new JSONObject(new String(config.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONArray("configs").getJSONObject(0).getJSONObject("data").toString();
    }

    @Before
    public void startApp() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Waits until service info resolves DYNCONFIG_CFG_GET to this server before the providers
        // start.
        await(() -> server.urlOf("DYNCONFIG_CFG_GET").equals(serviceInfo.getUrl("DYNCONFIG_CFG_GET")));
        AppRunner.Launch.startProviders();
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.Launch.stop();
    }

    @Test
    public void theBundledZipServesWhenItsDigestMatches() throws Exception {
        String md5 = md5(readAsset("tanan.zip"));
        // The config's url is /files/none.zip while its md5 is the bundled tanan.zip's digest. The
        // assertions below need the check to record that digest and to find index.html unpacked
        // under gs_web_zip/<md5>.
        server.setConfig("/resource/h5", 1, "{\"url\":\"" + server.baseUrl() + "/files/none.zip\",\"md5\":\"" + md5 + "\"}");
        String check = checkServerAndAwaitTheZip();
        assertTrue(check, check.contains("\"zipMD5\":\"" + md5 + "\""));
        assertTrue(new File(app.getFilesDir(), "gs_web_zip/" + md5 + "/index.html").exists());
    }

    @Test
    public void aPlainStartDownloadsTheServersZipOfTheAppsH5Files() throws Exception {
        server.setConfig("/resource/h5", 1, plainStartZip);
        String md5 = new JSONObject(plainStartZip).getString("md5");
        // The server's zip must differ from the bundled one, or this test could not tell which zip
        // was used.
        assertTrue(!md5.equals(md5(readAsset("tanan.zip"))));
        String check = checkServerAndAwaitTheZip();
        assertTrue(check, check.contains("\"zipMD5\":\"" + md5 + "\""));
        // Only the server's zip is checked for inline/tanan-rank/index.html, so its unpacked tree
        // must come from that download.
        assertTrue(new File(app.getFilesDir(), "gs_web_zip/" + md5 + "/inline/tanan-rank/index.html").exists());
    }

    @Test
    public void giftResourcesOfANewVersionAreDownloaded() throws Exception {
        byte[] image = "gift".getBytes(StandardCharsets.UTF_8);
        // Version 7 lists g1, served with its true md5 and preload 1, and g2, with url "x", md5
        // "y" and preload 0. After loadRes, g1 must be in res_7, version "7" must be stored, and
        // g2 must be absent.
        server.setGiftResources("7", "[{\"id\":\"g1\",\"name\":\"g1.png\",\"res_url\":\"" + server.addFile("g1.png", image)
                + "\",\"res_md5\":\"" + md5(image) + "\",\"compress\":0,\"preload\":1},"
                + "{\"id\":\"g2\",\"name\":\"g2.png\",\"res_url\":\"x\",\"res_md5\":\"y\",\"compress\":0,\"preload\":0}]");
        SGCommandManager.INSTANCE.loadRes();
        File dir = new File(app.getFilesDir(), "gs_res_manager/res_7");
        // Waiting on the exact length (4 bytes for "gift") keeps a partly written file from
        // passing.
        await(() -> new File(dir, "g1.png").length() == image.length);
        assertEquals("7", app.getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE).getString("key_sg_res_version", ""));
        assertTrue(!new File(dir, "g2.png").exists());
    }

    private String checkServerAndAwaitTheZip() {
        GSCommonRepository repository = KoinJavaComponent.get(GSCommonRepository.class);
        // blockingGet waits only for the server check. The zip check it starts finishes later, so
        // completion is detected by the preference key appearing.
        repository.checkServer(GSCommonAction.CheckServerAction.INSTANCE).blockingGet();
        android.content.SharedPreferences web = app.getSharedPreferences("sg_web_h5_storage", Context.MODE_PRIVATE);
        await(() -> web.contains("key_sg_h5_file_check"));
        return web.getString("key_sg_h5_file_check", "");
    }

    private byte[] readAsset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, ...) reads the digest as positive, and %032x pads leading zeros so the hex
        // string is always 32 characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void await(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // the downloader's callbacks come as delayed messages: let the main looper's clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives download threads time, while the looper clock alone moves
                // delayed callbacks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
