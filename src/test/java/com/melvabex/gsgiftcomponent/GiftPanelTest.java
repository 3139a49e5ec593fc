/*
 * Signs in a giver with 13 coins and adds a friend. It opens GroupChatGiftDialog for the friend
 * twice and sends the third gift each time. The first send succeeds and leaves 3 coins. The second
 * cannot be paid, so it shows a toast and starts the recharge screen while the balance stays at 3.
 * open shows the dialog, gives its window focus and waits for at least three gift cells, and cells
 * walks the view tree to collect every GiftCellView.
 */
package com.melvabex.gsgiftcomponent;

import com.melvabex.happywolf.AppRunner;
import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.finance.RechargeActivity;
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.gsgiftcomponent.view.GiftModelView;
import com.melvabex.standin.BackendServer;
import com.wellara.queqiao.livewidget.gift.view.GiftCellView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gift panel opened for a group member (GroupChatGiftDialog), as the app started by its own
 * Application shows it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Test
    public void aChosenGiftGoesToTheMemberAndTooFewCoinsOfferRecharge() throws IOException {
        long uid = AppRunner.Launch.signIn(server, "13900000041", "giver");
        long friend = server.addUser("13900000042", "friend");
        // 13 coins, and after the third gift the balance is 3, so that gift costs 13 − 3 = 10,
        // which the second send cannot pay.
        server.addCoins(uid, 13);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] sent = new boolean[1];
        ChatComeParams member = new ChatComeParams(friend, 2, "friend", "", 0);

        GiftModelView panel = open(activity, member, sent);
        // The balance label shows the coins once the panel has loaded them from the server.
        await(() -> "13".contentEquals(((TextView) panel.findViewById(R.id.txtMoneyAccount)).getText()));
        List<GiftCellView> cells = cells(panel);
        // Index 2 is the third cell; open only returns once at least three exist, so this index is
        // present.
        cells.get(2).performClick();
        panel.findViewById(R.id.txtSend).performClick();
        // sent[0] holds whatever the dialog's callback reported, so this waits for a successful
        // send.
        await(() -> sent[0]);
        assertEquals(3, server.coins(uid));

        GiftModelView again = open(activity, member, sent);
        // The new panel loads the balance again, now 3.
        await(() -> "3".contentEquals(((TextView) again.findViewById(R.id.txtMoneyAccount)).getText()));
        cells(again).get(2).performClick();
        again.findViewById(R.id.txtSend).performClick();
        // 3 coins cannot pay the 10-coin gift, so a toast is shown and the recharge screen is
        // started from the application.
        await(() -> "当前余额不足".equals(ShadowToast.getTextOfLatestToast()));
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The refused send charges nothing.
        assertEquals(3, server.coins(uid));
    }

    /**
     * The callback stores the send outcome, and Unit.INSTANCE is returned because the Kotlin
     * callback type expects Unit.
     */
    private static GiftModelView open(Activity activity, ChatComeParams member, boolean[] sent) {
        GroupChatGiftDialog.show(activity, member, 7L, ok -> {
            sent[0] = ok;
            return Unit.INSTANCE;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GiftModelView panel = dialog.findViewById(R.id.giftPanelView);
        // the shown dialog's window takes the focus, as Android gives it
        dialog.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        // Gift cells appear only after loading, so the panel is returned once at least three
        // exist.
        await(() -> cells(panel).size() >= 3);
        return panel;
    }

    /**
     * Walks depth-first in child order. A GiftCellView is taken whole without looking inside it.
     * Any other ViewGroup is searched child by child, and any other view adds nothing.
     */
    private static List<GiftCellView> cells(View view) {
        List<GiftCellView> found = new ArrayList<>();
        if (view instanceof GiftCellView) {
            found.add((GiftCellView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
