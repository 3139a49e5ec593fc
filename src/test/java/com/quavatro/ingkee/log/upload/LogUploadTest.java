/*
 * Checks the log upload end to end, with the test backend's address given through the gs.backend
 * property. A single strong accelerometer reading, with an activity in front, must lead to the log
 * files being zipped, sent to the server and their URL placed on the clipboard. The test then
 * fetches the uploaded archive from the server and looks for a line it logged before the shake.
 */
package com.quavatro.ingkee.log.upload;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.LogUploadBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ingkee.logger.Logger;
import com.wellara.core.framework.ServiceCenter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * A shake on the screen in front zips the app's log directory, sends it to the target the
 * stand-in gives (UPLOAD_TOKEN) and puts its URL on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
        // Set before any test runs and cleared after the class, so the property names this server
        // only while these tests run.
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @After
    public void stopApp() throws Exception {
        AppRunner.Launch.stop();
    }

    @Test
    public void aShakeUploadsTheLogsAndCopiesTheirUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // The upload target is looked up in the service-info table, so the test waits until the
        // table names this server.
        await(() -> server.urlOf("UPLOAD_TOKEN").equals(serviceInfo.getUrl("UPLOAD_TOKEN")));
        // Written before the shake, so the uploaded logs must contain this line.
        Logger.i("LogUploadTest", "before the shake");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Opens an activity so that a screen is in front when the reading arrives.
        Robolectric.buildActivity(Activity.class).setup();

        // One reading of magnitude about 32 m/s² (the square root of 30² + 5² + 9.8²), roughly
        // three times gravity, is sent to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 5f, 9.8f}).build());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await(clipboard::hasPrimaryClip);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied URL must lie under the server's LOG_UPLOAD_FILE address, and the server must
        // hold a file at it.
        assertTrue(url, url.startsWith(server.urlOf("LOG_UPLOAD_FILE")));
        byte[] zip = LogUploadBackend.of(server).file(url);
        assertNotNull(zip);
        boolean logged = false;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // An entry's content is read only when its name ends in .log, since && skips the
                // read otherwise. Once one entry matches, logged stays true.
                logged |= entry.getName().endsWith(".log")
                        && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("before the shake");
            }
        }
        assertTrue(logged);
    }
}
