package com.melvabex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.melvabex.gscommoncomponent.service.SGConfig;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.melvabex.web.inke.AppLauncherBridge;
import com.melvabex.web.view.SGWebViewFragment;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.tencent.smtt.sdk.WebView;
import com.wellara.core.framework.ServiceCenter;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page host (/web/webActivity) from the app's start, against the backend stand-in. The
 * platform's web view runs no script here: where the test says so, it does the engine's part.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * A bundled asset page, used by the tests that only need some page loaded.
     */
    private static final String RANK_PAGE = "file:///android_asset/dist-temp/inline/tanan-rank/index.html";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void stopKoin() {
        // Starting Koin a second time fails while a global context exists, so each test's app
        // start needs it cleared first.
        GlobalContextExtKt.stopKoin();
    }

    private static WebActivity open(String url) {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("SG_RANK_GAME_EXP_LIST").equals(serviceInfo.getUrl("SG_RANK_GAME_EXP_LIST")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_url", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // A prefix match, so anything the host appends after the given URL still counts as loaded.
        await(() -> loaded(activity).startsWith(url));
        return activity;
    }

    private static WebView webView(WebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(WebActivity activity) {
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // Returns "" before any load, so startsWith in the awaits never meets null.
        return url == null ? "" : url;
    }

    private static void await(BooleanSupplier done) {
        // At most 250 rounds of idle plus 20 ms sleep, roughly 5 s. An interrupt returns early.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Checks again after the loop, so a timeout or interrupt fails unless the condition holds
        // by then.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pageClosesItselfThroughTheJsApi() {
        WebActivity activity = open(RANK_PAGE);
        ShadowWebView web = shadowOf(webView(activity));
        // Asking the bridge to open a package that is not installed returns 0.
        assertEquals(0, ((AppLauncherBridge) web.getJavascriptInterface("android")).open("com.example.absent"));
        ((SGWebViewFragment) web.getJavascriptInterface("InkeSGAPI")).closePage();
        await(activity::isFinishing);
    }

    @Test
    public void aPageWithABadCertificateOrPlainHttpPartsIsNotLoaded() {
        WebActivity activity = open(RANK_PAGE);
        // Pages may not load plain-HTTP parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(activity).getSettings().getMixedContentMode());
        boolean[] proceeded = new boolean[1];
        shadowOf(webView(activity)).getWebViewClient().onReceivedSslError(webView(activity), new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1/"));
        // Even the dialog's positive button must not call proceed on the handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    @Test
    public void rankHandlerAnswersWithTheServersLeaderboard() throws Exception {
        server.addGameExp(server.addUser("13800000011", "second"), 1, 20);
        // For game 1, exp 90 must rank above exp 20, so "first" comes before "second" despite
        // being added later.
        server.addGameExp(server.addUser("13800000012", "first"), 1, 90);
        // the game's rank page, at the server that gs.backend names
        WebActivity activity = open(SGConfig.H5.Companion.getRankUrl());
        assertTrue(fetch(loaded(activity)).contains("JsLoadRankData"));
        ShadowWebView web = shadowOf(webView(activity));
        // the page's script queues its call to JsLoadRankData and pings the native side, which
        // fetches the queue; the engine hands back the queue as a JSON string
        web.getWebViewClient().shouldOverrideUrlLoading(webView(activity), "inkejs://__inke_queue_message__");
        // The native side asks for the queue through evaluateJavascript; the test waits for its
        // callback.
        await(() -> web.getLastEvaluatedJavascriptCallback() != null);
        String queue = "[{\"handlerName\":\"JsLoadRankData\",\"data\":{\"game_type\":1,\"cycle_type\":1,\"cursor\":\"\",\"count\":20}}]";
        // quote turns the queue into a JSON string literal, the form the engine returns.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(queue));
        await(() -> loaded(activity).startsWith("javascript:SGNativeSendJsInfo('"));
        // Keeps only the text between the first quote and the closing "')".
        String literal = loaded(activity).replaceAll("^[^']*'|'\\)$", "");
        // Wrapping the literal as a JSON string value undoes its escaping, after which the reply
        // can be parsed.
        JSONObject reply = new JSONObject(new JSONObject("{\"s\":\"" + literal + "\"}").getString("s")).getJSONObject("data");
        assertEquals("first", reply.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("nick"));
        assertEquals("second", reply.getJSONObject("data").getJSONArray("list").getJSONObject(1).getString("nick"));
    }

    @Test
    public void aGamesHelpPageIsTheServersPageWithItsTitle() throws Exception {
        WebActivity activity = open(SGConfig.H5.Companion.werewolfTutorialUrl());
        assertTrue(loaded(activity).startsWith(server.baseUrl() + "/h5/tutorial/werewolf"));
        String page = fetch(loaded(activity));
        // Passes the page as the failure message, so a mismatch shows what was served.
        assertTrue(page, page.contains("<title>狼人杀玩法</title>") && page.contains("closePage()"));
    }

    private static String fetch(String url) throws java.io.IOException {
        // Reads the whole body as UTF-8; the URL comes from loaded(), so it is whatever the view
        // last loaded.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void failingPageShowsTheErrorView() {
        WebActivity activity = open(server.baseUrl() + "/h5/missing");
        View error = activity.findViewById(R.id.web_error);
        // The error view starts hidden after a normal load.
        assertEquals(View.GONE, error.getVisibility());
        // what the engine reports for a page it cannot load
        shadowOf(webView(activity)).getWebViewClient().onReceivedError(webView(activity), new MainFrameRequest(),
                new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
                });
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * A minimal request; isForMainFrame is true because that is what the error-view test relies
     * on.
     */
    private static class MainFrameRequest implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse(server.baseUrl() + "/h5/missing"); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
