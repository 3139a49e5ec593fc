package com.melvabex.happywolf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melvabex.standin.BackendServer;
import org.robolectric.RuntimeEnvironment;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The run command (the host's part, not a test): starts the backend stand-in, then the app from
 * its manifest under
 * Robolectric, the Application, then the launcher activity or -Dactivity=class with
 * -Dextras=key=value,..., runs the main looper -Dseconds, follows the activities the app starts,
 * writes -Dpng and prints the texts on screen.
 */
public class AppRunner {

    public static void main(String[] args) throws Exception {
        // the game's backend stand-in, which the app finds through gs.backend
        BackendServer backend = new BackendServer().start(Integer.getInteger("backend.port", 0));
        System.setProperty("gs.backend", backend.baseUrl());
        System.out.println("backend: " + backend.baseUrl());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            Intent intent;
            String name = System.getProperty("activity", "");
            if (name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                ResolveInfo launcher = found.get(0);
                intent = main.setComponent(new ComponentName(launcher.activityInfo.packageName,
                        launcher.activityInfo.name));
            } else {
                intent = new Intent().setClassName(app, name);
            }
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            long seconds = Long.getLong("seconds", 5);
            startProviders();
            Activity activity = start(intent);
            // Android starts what the app asks for; here the host does it, a few times at most
            for (int hop = 0; hop < 5; hop++) {
                runLooper(seconds);
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                System.out.println("started: " + next.getComponent().getClassName());
                activity = start(next);
            }
            runLooper(1);
            View decor = activity.getWindow().getDecorView();
            System.out.println("activity: " + activity.getClass().getName());
            List<String> texts = new ArrayList<>();
            collect(decor, texts);
            for (String t : texts) System.out.println("text: " + t);
            String png = System.getProperty("png", "target/screen.png");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1),
                    Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        }

        /** The manifest's content providers, which a device creates with the app. */
        /** Ends what a test's app started that outlives it in this process: the queue, WorkManager, Koin, ARouter, the environment. */
        public static void stop() throws Exception {
            for (String name : new String[]{"sInstance", "sFallbackInstance"}) {
                java.lang.reflect.Field field = com.galtavel.commandmanager.CommandManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            androidx.work.impl.WorkManagerImpl.setDelegate(null);
            org.koin.core.context.GlobalContextExtKt.stopKoin();
            // ARouter keeps the first test's application; the next test's start sets it up anew
            com.alibaba.android.arouter.launcher.ARouter.openDebug();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().destroy();
            com.obronix.common.serviceinfo.ServiceInfoManager.getInstance().setEnvironment(
                    com.obronix.common.serviceinfo.ServiceInfoManager.Environment.PublicEnv);
        }

        /** Starts the backend stand-in and points the app at it (gs.backend); it ends with the test class's JVM. */
        public static BackendServer backend() {
            try {
                BackendServer server = new BackendServer().start(0);
                System.setProperty("gs.backend", server.baseUrl());
                return server;
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        /** Adds a user to the stand-in and signs the app in as them through the phone login, with the code the stand-in issued. */
        public static long signIn(BackendServer server, String phone, String nick) throws java.io.IOException {
            com.obronix.common.serviceinfo.api.ServiceInfoService serviceInfo = com.wellara.core.framework.ServiceCenter.getInstance()
                    .getService(com.obronix.common.serviceinfo.api.ServiceInfoService.class);
            await(() -> server.urlOf("USER_PHONE_CODE_SEND").equals(serviceInfo.getUrl("USER_PHONE_CODE_SEND")));
            long uid = server.addUser(phone, nick);
            try (java.io.InputStream in = new java.net.URL(server.urlOf("USER_PHONE_CODE_SEND") + "?phone=" + phone).openStream()) {
                in.readAllBytes();
            }
            com.melvabex.gscommoncomponent.user.GSUserManager user = com.melvabex.gscommoncomponent.user.GSUserManager.getInstance();
            user.loginByPhone(phone, server.issuedCode(phone), "",
                    new com.obronix.common.user.api.login.PhoneLoginListener<com.melvabex.gscommoncomponent.user.entity.GSUserInfo>() {
                        @Override
                        public void onNewData(com.melvabex.gscommoncomponent.user.entity.GSUserInfo model) {
                        }

                        @Override
                        public void onError(com.obronix.common.baselibcomponent.http.NvwaError error) {
                            throw new AssertionError(error.errorMessage);
                        }
                    });
            await(() -> user.getUid() == uid);
            // the bound phone read once on the main thread, as the settings screen does, so that the
            // profiles the data layer builds carry it from the first one
            user.getPhone();
            return uid;
        }

        /** Runs the main looper until the condition holds (30 s at most: a loaded machine is slow). */
        public static void await(java.util.function.BooleanSupplier condition) {
            long end = System.currentTimeMillis() + 30_000;
            while (!condition.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /** The first text view under the view (null or not) that shows the text, or null. */
        public static View find(View view, String text) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        public static void startProviders() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                @SuppressWarnings("unchecked")
                Class<android.content.ContentProvider> cls =
                        (Class<android.content.ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(cls).create(provider.authority);
            }
            // and connects the services that the app binds
            for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services) {
                @SuppressWarnings("unchecked")
                Class<android.app.Service> cls = (Class<android.app.Service>) Class.forName(service.name);
                android.content.ComponentName name = new android.content.ComponentName(app, cls);
                Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(name,
                        Robolectric.buildService(cls).create().get().onBind(new Intent().setComponent(name)));
            }
        }

        private static Activity start(Intent intent) {
            ActivityController<Activity> controller;
            try {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                controller = Robolectric.buildActivity(cls, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return controller.setup().get();
        }

        private static void runLooper(long seconds) {
            for (long i = 0; i < seconds * 10; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) texts.add(text.toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
            }
        }
    }
}
