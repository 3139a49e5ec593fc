package com.melvabex.gslogincomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gslogincomponent.view.GSLoginActivity;
import com.melvabex.gslogincomponent.view.GSLoginByPhoneActivity;
import com.melvabex.gslogincomponent.view.GSLoginViewModel;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens (the entry with its privacy gate, phone login) against the backend stand-in, started by the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static BackendServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void openScreen() {
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        await(() -> server.urlOf("USER_LOGIN_PHONE").equals(serviceInfo.getUrl("USER_LOGIN_PHONE")));
        // the view model as viewModel { GSLoginViewModel() } declares it (overriding, once the app declares it too)
        Module login = new Module(false, true);
        login.getDefinitions().add(Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(GSLoginViewModel.class), null,
                (Function2<Object, Object, GSLoginViewModel>) (scope, params) -> new GSLoginViewModel(),
                login.makeOptions(false, false), Collections.emptyList(), login.getRootScope()));
        GlobalContextExtKt.loadKoinModules(login);
        ARouter.openDebug();
        activity = Robolectric.buildActivity(GSLoginByPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void loginBeforeTheNoticeIsAgreedOpensTheNotice() {
        activity.findViewById(R.id.tv_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseAppNoticeDialog);
    }

    @Test
    public void loginScreenButtonsOpenTheNoticeUntilItIsAgreed() {
        Activity login = Robolectric.buildActivity(GSLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.v_wx_bg).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseAppNoticeDialog);
        ShadowDialog.getLatestDialog().findViewById(com.melvabex.gscommoncomponent.R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.iv_phone_login).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GSLoginByPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void issuedCodeReachesTheMainScreenAndAWrongCodeIsRefused() {
        long uid = server.addUser("13700000001", "n");
        server.profile(uid).addProperty("gender", 1);
        activity.findViewById(R.id.tv_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melvabex.gscommoncomponent.R.id.tv_agree).performClick();

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700000001");
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> server.issuedCode("13700000001") != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText("x");
        activity.findViewById(R.id.tv_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.issuedCode("13700000001"));
        activity.findViewById(R.id.tv_login).performClick();
        await(activity::isFinishing);
        assertEquals(uid, GSUserManager.getInstance().getUid());
        // the main screen's route, or ARouter's debug toast naming it while that screen is not built
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String route = next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
        assertTrue(route, route.contains("/tab/main") || route.endsWith("GSMainActivity"));
    }

    @Test
    public void anEmptyPhoneShowsItsMessage() {
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }
}
