/*
 * Drives the recharge screen under Robolectric against a backend server that is started once for
 * the class. A user is signed in through that server, and the activity fills its level list from
 * it. The test registers a package under WeChat's name, so tapping a level creates an order and
 * hands it to the pay manager. It then feeds a successful WeChat pay response and checks that the
 * balance rises only after the server itself marks the order paid. The sleep helper keeps the main
 * looper running while it waits, so the polling posts still run.
 */
package com.melvabex.finance;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import com.melvabex.happywolf.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.finance.view.manager.PayManager;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.standin.BackendServer;
import com.melvabex.standin.GiftBackend;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The recharge page against the backend stand-in, started by the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXApi.class)
public class RechargeTest {
    /**
     * Shared by the test methods; startServer assigns it once before any of them runs.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Test
    public void aWechatOrderStaysUnpaidUntilPaidThenTheBalanceRises() throws IOException {
        // The returned uid keys the server-side lookups below for the order and the coin count.
        long uid = AppRunner.Launch.signIn(server, "13900000021", "payer");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup levels = activity.findViewById(R.id.rechargeItemContainer);
        TextView money = activity.findViewById(R.id.txtMoney);
        // The three levels come from the server asynchronously, so the tap on child 0 below needs
        // them already added as views.
        await(() -> levels.getChildCount() == 3);

        // The shadow package manager then reports WeChat as installed, and ShadowWXApi accepts its
        // signature, so the pay path goes to WeChat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        levels.getChildAt(0).performClick();
        // The order id is read from the server, not the screen, by polling until the tap's order
        // request has reached it.
        await(() -> GiftBackend.of(server).lastOrder(uid) != null);
        String order = GiftBackend.of(server).lastOrder(uid);
        // the app hands the order to WeChat (PayManager logs it)
        await(() -> ShadowLog.getLogsForTag("GsPay").stream().anyMatch(log -> log.msg.contains(order)));

        // WeChat answers that the user paid; the server has not been told yet, so the poll sees it unpaid
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the success code of WeChat's pay response, and extData carries the order id
        // so the pay manager can tie the answer to this order.
        resp.extData = order;
        PayManager.Companion.getInstance().onPayResult(resp);
        // Gives the app 1.5 s of running main looper, so any check it starts on the pay result
        // reaches the server while the order is still unpaid.
        sleep(1500);
        assertEquals("0", money.getText().toString());

        // From here the server reports the order as paid, so the app's next check sees it and the
        // screen moves from 0 to 60.
        GiftBackend.of(server).markPaid(order);
        await(() -> "60".contentEquals(money.getText()));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Checks the server's own coin count as well as the text shown on screen.
        assertEquals(60, server.coins(uid));
    }

    /**
     * Waits on wall-clock time and idles the main looper every 20 ms, so posted work and responses
     * keep being processed; a bare Thread.sleep would leave the paused looper's queue untouched.
     * An interrupt is turned into a test failure.
     */
    private static void sleep(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
