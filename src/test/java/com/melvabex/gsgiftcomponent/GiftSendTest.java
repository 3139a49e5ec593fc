/*
 * Signs in a giver and adds a friend, loads the first gift wall from GSGiftRepository and sends
 * its third gift twice. The giver is given the gift's price plus 3 coins, so the first send leaves
 * 3 and the second is refused with an error message and no charge. Repository calls return Rx
 * singles, and the test reads them with blockingGet.
 */
package com.melvabex.gsgiftcomponent;

import com.melvabex.happywolf.AppRunner;
import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvabex.gs.repository.gift.GiftModels;
import com.melvabex.gs.repository.gift.source.GSGiftRepository;
import com.melvabex.gs.repository.middleware.action.GSGiftAction;
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.standin.BackendServer;
import com.obronix.common.network.api.BaseModel;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

/**
 * The gift wall and a gift send, as the gift panel asks the repository for them, against the
 * backend stand-in; the app is started by its own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Test
    public void aGiftCostsItsPriceAndTooFewCoinsAreRefused() throws IOException {
        long uid = AppRunner.Launch.signIn(server, "13900000031", "giver");
        long friend = server.addUser("13900000032", "friend");
        GSGiftRepository gifts = KoinJavaComponent.get(GSGiftRepository.class);
        GiftModels.GSGiftWall wall = gifts.getGiftWall(new GSGiftAction.GiftFirstWallAction(1)).blockingGet();
        // The first wall is expected to hold exactly 10 gifts.
        assertEquals(10, wall.getList().size());
        GiftModels.Gift coffee = wall.getList().get(2);
        // Price + 3 coins pays for exactly one gift and leaves 3; for example, a price of 10 gives
        // 13 and leaves 3.
        server.addCoins(uid, coffee.getPrice() + 3);

        // The same action object is sent twice, so the second attempt differs from the first only
        // in the balance.
        GSGiftAction.SendGiftAction send = new GSGiftAction.SendGiftAction(coffee.getId(), uid, friend, 2, 0, coffee.getWall_id());
        assertTrue(gifts.sendGift(send).blockingGet().isSuccess());
        assertEquals(3, server.coins(uid));

        // A refusal comes back as a response whose isSuccess is false, not as an error thrown by
        // blockingGet.
        GSBaseResponse<BaseModel> refused = gifts.sendGift(send).blockingGet();
        assertFalse(refused.isSuccess());
        assertEquals("余额不足，请充值", refused.error_msg);
        // The refused send leaves the balance unchanged at 3.
        assertEquals(3, server.coins(uid));
    }
}
