package com.melvabex.happywolf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.melvabex.gs.repository.GSRepositoryKoinModuleKt;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.happywolf.view.GSMainViewModel;
import com.melvabex.standin.BackendServer;
import com.obronix.common.atom.AtomComponent;
import com.obronix.common.channelconfig.ChannelConfigComponent;
import com.obronix.common.core.NvwaCommonComponent;
import com.obronix.common.newconnection.NewConnectionComponent;
import com.obronix.common.newimcomponent.NewImComponent;
import com.obronix.common.pickle.PickleComponent;
import com.obronix.common.serviceinfo.ServiceInfoComponent;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's screens over the data layer and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GSMainActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer().start(0);
        System.setProperty("gs.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("gs.backend");
        server.stop();
    }

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        com.obronix.common.user.AppContextHolder.setAppContext(app);
        ServiceCenter.getInstance().start(app, false, new ChannelConfigComponent(), new PickleComponent(),
                new ServiceInfoComponent(), new AtomComponent(), new NvwaCommonComponent(),
                new NewConnectionComponent(), new NewImComponent());
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        serviceInfo.init("socialgame", AppConfig.SERVICE_INFO_URL, "", "", "", 1);
        await(() -> server.urlOf("DYNCONFIG_CFG_GET").equals(serviceInfo.getUrl("DYNCONFIG_CFG_GET")));
        // GSMainModule joins the build with the splash; until then its main-screen line is declared here
        Module main = ModuleKt.module(false, false, module -> {
            module.getDefinitions().add(new BeanDefinition<>(module.getRootScope(),
                    JvmClassMappingKt.getKotlinClass(GSMainViewModel.class), null,
                    (scope, params) -> new GSMainViewModel(), Kind.Factory,
                    Collections.emptyList(), new Options(), new Properties()));
            return Unit.INSTANCE;
        });
        List<Module> modules = new ArrayList<>(GSRepositoryKoinModuleKt.getGSRepositoryModules());
        modules.add(main);
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE,
                KoinExtKt.androidContext(KoinApplication.init(), app).modules(modules));
    }

    @After
    public void stopApp() {
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void mainScreenOpensOnTheHallAndSwitchesTab() {
        GSMainActivity activity = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        TextView hall = activity.findViewById(R.id.tab_game);
        TextView me = activity.findViewById(R.id.tab_me);
        await(hall::isSelected);

        me.performClick();
        await(me::isSelected);
        assertFalse(hall.isSelected());
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
