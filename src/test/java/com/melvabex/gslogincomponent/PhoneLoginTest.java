/*
 * Drives the login activities under Robolectric against a BackendServer that @BeforeClass starts
 * once for the whole class. Before each test, the setup waits until the app's service info points
 * at that server, registers a login view model in Koin and opens the phone login screen. Each test
 * taps views, then polls with await until a dialog, a toast, a recorded activity start or a server
 * record shows the outcome. The notice dialog blocks the login buttons until it is agreed to, so
 * the tests that log in agree to it first. Teardown logs out and stops Koin so that neither the
 * session nor the Koin context reaches the next test.
 */
package com.melvabex.gslogincomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog;
import com.melvabex.finance.ShadowWXApi;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gslogincomponent.view.GSLoginActivity;
import com.melvabex.gslogincomponent.view.GSLoginByPhoneActivity;
import com.melvabex.gslogincomponent.view.GSLoginViewModel;
import com.melvabex.gsusercomponent.view.edit.GSPerfectUserActivity;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.happywolf.wxapi.WXEntryActivity;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.ServicesBackend;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.user.wxlogin.WechatLoginManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellara.core.framework.ServiceCenter;

import java.util.Collections;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.definition.Definitions;
import org.koin.core.module.Module;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens (the entry with its privacy gate, phone login) against the backend stand-in, started by the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * One server serves every test in the class, so each test that creates a user uses a phone
     * number of its own.
     */
    private static BackendServer server;
    /**
     * The phone login screen that openScreen builds fresh before each test.
     */
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        // backend() starts the server on port 0, so the OS picks a free port, and publishes its
        // base URL as the gs.backend system property.
        server = AppRunner.Launch.backend();
    }

    @Before
    public void openScreen() {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        // Blocks until the service info reports the server's own URL for USER_LOGIN_PHONE, so the
        // screen's requests reach it; await throws "timed out" after 30 seconds.
        await(() -> server.urlOf("USER_LOGIN_PHONE").equals(serviceInfo.getUrl("USER_LOGIN_PHONE")));
        // the view model as viewModel { GSLoginViewModel() } declares it (overriding, once the app declares it too)
        Module login = new Module(false, true);
        // A single definition with no qualifier and no secondary types; its factory ignores scope
        // and parameters, so every lookup until stopKoin gets the one GSLoginViewModel it builds.
        login.getDefinitions().add(Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(GSLoginViewModel.class), null,
                (Function2<Object, Object, GSLoginViewModel>) (scope, params) -> new GSLoginViewModel(),
                login.makeOptions(false, false), Collections.emptyList(), login.getRootScope()));
        // Loaded before the activity is built so that the view model can be resolved when the
        // screen is created.
        GlobalContextExtKt.loadKoinModules(login);
        ARouter.openDebug();
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs whatever the screen posted while starting.
        activity = Robolectric.buildActivity(GSLoginByPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopApp() {
        // Logging out and idling the looper lets the logout's posted work finish before Koin is
        // stopped under it.
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContextExtKt.stopKoin();
        // ServiceInfoManager is a process-wide singleton, so its environment is reset to keep one
        // test's setting out of the next.
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void loginBeforeTheNoticeIsAgreedOpensTheNotice() {
        // tv_login is tapped while the notice has never been agreed to.
        activity.findViewById(R.id.tv_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseAppNoticeDialog);
    }

    @Test
    public void loginScreenButtonsOpenTheNoticeUntilItIsAgreed() {
        // GSLoginActivity is built directly here, apart from the phone screen that the setup
        // opened.
        Activity login = Robolectric.buildActivity(GSLoginActivity.class).setup().get();
        // the buttons are bound once the stored agreement is read
        await(() -> login.findViewById(R.id.v_wx_bg).hasOnClickListeners());
        login.findViewById(R.id.v_wx_bg).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseAppNoticeDialog);
        ShadowDialog.getLatestDialog().findViewById(com.melvabex.gscommoncomponent.R.id.tv_agree).performClick();
        // until the agreement is stored and the buttons bound again, a tap shows the notice once more
        Intent[] next = new Intent[1];
        // Taps the phone button on every poll; the one-element array carries the first recorded
        // activity start out of the lambda and ends the loop.
        await(() -> {
            login.findViewById(R.id.iv_phone_login).performClick();
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(GSLoginByPhoneActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void issuedCodeReachesTheMainScreenAndAWrongCodeIsRefused() {
        // addUser returns the new user's uid, which is compared later with the signed-in uid.
        long uid = server.addUser("13700000001", "n");
        // The profile gets a gender before login; this test expects the main screen afterwards,
        // not the first-login profile screen that the WeChat test's new user reaches.
        server.profile(uid).addProperty("gender", 1);
        activity.findViewById(R.id.tv_login).performClick();
        // Agrees to the notice that the tap just showed, so the later taps on tv_login go through
        // to the login.
        ShadowDialog.getLatestDialog().findViewById(com.melvabex.gscommoncomponent.R.id.tv_agree).performClick();

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700000001");
        // Asks the server to issue a code for the number typed above.
        activity.findViewById(R.id.tv_get_code).performClick();
        // the send's own toast first, so that it can't come after the refusal's
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText("x");
        activity.findViewById(R.id.tv_login).performClick();
        // "x" can't match the issued code, so the login is refused and the screen stays open for
        // the second try.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.issuedCode("13700000001"));
        activity.findViewById(R.id.tv_login).performClick();
        // The screen finishes only when the login succeeds; the next start is then read from the
        // application's queue.
        await(activity::isFinishing);
        assertEquals(uid, GSUserManager.getInstance().getUid());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GSMainActivity.class.getName(), next.getComponent().getClassName());
        // the login registered the user for push and reported its result
        await(() -> ServicesBackend.of(server).pushRegistered(uid) && ServicesBackend.of(server).events().stream()
                .anyMatch(e -> "login_result".equals(e.get("eventId").getAsString())
                        && "phone".equals(e.getAsJsonObject("info").get("platform").getAsString())));
    }

    /** With WeChat installed: WeChat's answer with a code signs a new user in, who gets the first-login profile. */
    @Test
    @Config(shadows = ShadowWXApi.class)
    public void aWechatCodeSignsANewUserIn() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm in the shadow package manager makes WeChat look installed
        // to the app.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // the WeChat API a test before made lives on with that test's application
        WechatLoginManager.getInstance().detachApi();
        // the notice agreed to before
        app.getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE).edit().putInt("key_sg_authority_tip", 1).commit();
        Activity login = Robolectric.buildActivity(GSLoginActivity.class).setup().get();
        await(() -> login.findViewById(R.id.v_wx_bg).hasOnClickListeners());
        login.findViewById(R.id.v_wx_bg).performClick();
        Intent[] toWechat = new Intent[1];
        // The first start after the tap is the request to WeChat, whose intent carries the
        // request's state extra.
        await(() -> (toWechat[0] = shadowOf(app).getNextStartedActivity()) != null);

        // WeChat answers the request with a code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The answer repeats the request's state so that it pairs with that request.
        resp.state = toWechat[0].getStringExtra("_wxapi_sendauth_req_state");
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        // send() only records a start under Robolectric, so the next line builds WXEntryActivity
        // from that recorded intent to deliver the answer.
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        await(login::isFinishing);
        // A uid of 0 would mean that no session was created.
        assertTrue(GSUserManager.getInstance().getUid() != 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The new user is sent to the first-login profile screen, not the main screen.
        assertEquals(GSPerfectUserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneShowsItsMessage() {
        // Asks for a code while the phone field is still empty.
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }
}
