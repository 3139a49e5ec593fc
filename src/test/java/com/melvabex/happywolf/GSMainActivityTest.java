package com.melvabex.happywolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melvabex.gs.repository.GSRepositoryKoinModuleKt;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.happywolf.view.GSMainViewModel;
import com.melvabex.happywolf.view.GSMainViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen: it opens on the hall tab and switches tab when another is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GSMainActivityTest {

    @Before
    public void loadModules() {
        // GSMainModule joins the build with the splash; until then its main-screen line is declared here
        Module main = ModuleKt.module(false, false, module -> {
            module.getDefinitions().add(Definitions.INSTANCE.createFactory(
                    JvmClassMappingKt.getKotlinClass(GSMainViewModel.class), null,
                    (scope, params) -> new GSMainViewModel(), new Options(),
                    Collections.emptyList(), module.getRootScope()));
            return Unit.INSTANCE;
        });
        List<Module> modules = new ArrayList<>(GSRepositoryKoinModuleKt.getGSRepositoryModules());
        modules.add(main);
        GlobalContextExtKt.loadKoinModules(modules);
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void opensOnTheHallAndSwitchesTab() {
        ActivityController<GSMainActivity> controller = Robolectric.buildActivity(GSMainActivity.class).setup();
        GSMainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView hall = activity.findViewById(R.id.tab_game);
        TextView me = activity.findViewById(R.id.tab_me);
        assertTrue(hall.isSelected());

        me.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.isSelected());
        assertEquals(false, hall.isSelected());
        assertEquals(GSMainViewState.EffectState.SelectTab, activity.viewState.getEffectState());
        controller.pause().stop().destroy();
    }
}
