/*
 * Checks that RouteService.openWebPage, taken from the Koin graph the Application builds, refuses
 * to open a page while the network state is NONE and opens the web activity with the URL once the
 * state is WIFI. The network state is controlled by swapping in a LiveData the test owns. Koin is
 * stopped after each test so the next Application start can build its graph again.
 */
package com.melvabex.gscommoncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.gsbasecomponent.network.NetworkStateManager;
import com.melvabex.gsbasecomponent.network.NetworkTypeUtils;
import com.melvabex.gscommoncomponent.service.RouteService;
import com.melvabex.gscommoncomponent.service.SGConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's RouteService, as the Application's Koin graph gives it to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteServiceTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void webPagesOpenOnlyWithANetwork() {
        // openWebPage needs a resumed Activity to start the page from and to show its toast on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteService routes = KoinJavaComponent.get(RouteService.class);
        // ARouter names a route it cannot open in a toast while debugging
        ARouter.openDebug();
        // Because the test owns this LiveData, setting its value later switches the state the
        // route check reads without touching the device's real network.
        MutableLiveData<Integer> state = new MutableLiveData<>(NetworkTypeUtils.NONE);
        NetworkStateManager.INSTANCE.setMNetworkStateLiveData(state);

        routes.openWebPage(activity, SGConfig.H5.Companion.getPrivacyPolicyUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // With no network nothing is started, and the toast is the only visible result.
        assertEquals("您的网络状况不佳，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        // setValue is allowed here because Robolectric runs the test on the main thread.
        state.setValue(NetworkTypeUtils.WIFI);
        routes.openWebPage(activity, SGConfig.H5.Companion.getPrivacyPolicyUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // only once.
        android.content.Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melvabex.web.WebActivity", page.getComponent().getClassName());
        assertEquals(SGConfig.H5.Companion.getPrivacyPolicyUrl(), page.getStringExtra("web_url"));
    }
}
