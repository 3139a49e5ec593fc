/*
 * Shows ImageUploadDialog on a FragmentActivity for a 200×100 PNG, waits for its listener and
 * checks the answered URL and the stored image. The URL must start with this server's /upload/img/
 * path, and the stored picture must be 100 pixels wide. Unlike the other classes, this one starts
 * its own BackendServer on a free port and publishes its base URL as the gs.backend system
 * property. It then clears the property and stops the server after the class. Native graphics mode
 * makes Bitmap encoding and decoding work on real pixels.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.melvabex.gscommoncomponent.upload.ImageUploadDialog;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.wellara.core.framework.ServiceCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A picture sent through the upload dialog to the backend stand-in (IMAGE_UPLOAD).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = new BackendServer().start(0);
        // Set before any test runs; cleared in stopServer so later classes do not see this server.
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Test
    public void theDialogUploadsTheHalvedPictureAndAnswersItsUrl() throws Exception {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Waits until IMAGE_UPLOAD resolves to this server before the dialog is shown.
        await(() -> server.urlOf("IMAGE_UPLOAD").equals(serviceInfo.getUrl("IMAGE_UPLOAD")));
        File picture = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect; the file is 200 pixels
            // wide.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<String> uploaded = new AtomicReference<>();
        // With a 200-pixel-wide source, the width assertion below expects the stored upload to be
        // 100 pixels wide.
        ImageUploadDialog.newInstance(picture.getPath(), 2).setUploadListener(new ImageUploadDialog.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                uploaded.set(imgUrl);
            }

            @Override
            public void onFailure() {
                // Recording "failed" ends the wait at once, and the startsWith assertion then
                // reports it as the message.
                uploaded.set("failed");
            }
        }).show(activity.getSupportFragmentManager(), "upload");

        await(() -> uploaded.get() != null);
        assertTrue(uploaded.get(), uploaded.get().startsWith(server.baseUrl() + "/upload/img/"));
        // file looks the stored bytes up by the URL the dialog answered.
        byte[] stored = ServicesBackend.of(server).file(uploaded.get());
        assertNotNull(stored);
        // the uploader sends the picture at half size
        assertEquals(100, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    /**
     * Waits at most 10 seconds of wall time. idle runs only main-looper tasks already due, without
     * moving the clock, and the sleep lets the upload thread progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
