/*
 * Builds chat rows with ChatMessageMapper, feeds them to ImChatAdapter, lays them out in a bare
 * RecyclerView and checks the row view class of each model and the effect of tapping a row's
 * controls. The private-chat test signs in against the shared BackendServer, adds a peer and
 * routes the adapter's resend callback through PrivateMsgSender to the server, capturing the
 * result with Sent. The group test needs no sign-in and captures the profile handed to the
 * portrait listener. Entities come from the message helper, and show must lay the list out before
 * any child is read.
 */
package com.melvabex.imbizcomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.gsbasecomponent.presenter.data.PresenterData;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity;
import com.melvabex.imbizcomponent.fragment.adapter.ImChatAdapter;
import com.melvabex.imbizcomponent.fragment.chattext.ChatTextModel;
import com.melvabex.imbizcomponent.mapper.ChatMessageMapper;
import com.melvabex.imbizcomponent.messagecontent.GiftContent;
import com.melvabex.imbizcomponent.messagecontent.InviteContent;
import com.melvabex.imbizcomponent.sender.PrivateMsgSender;
import com.melvabex.imbizcomponent.view.ImMsgStatusView;
import com.melvabex.standin.BackendServer;
import com.obronix.common.core.api.NvwaCommonService;
import com.obronix.common.newimcomponent.ImServiceLocator;
import com.obronix.common.newimcomponent.api.listener.SendMsgListener;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.net.model.NWImageContent;
import com.wellara.core.framework.ServiceCenter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The private chat's rows as the chat screen shows them (built by ChatMessageMapper), started by the app's own Application:
 * each row model gets its row view, a failed text is sent again to the peer from its row, and a
 * group member's portrait tap reaches the screen (which opens the gift board for that member).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {
    /**
     * Static and shared by both tests; it comes from AppRunner.Launch.backend() and is not stopped
     * here.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void logout() throws Exception {
        GSUserManager.getInstance().logout();
        // The main looper is idled after logout so anything the logout posted there runs before
        // the app is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.Launch.stop();
    }

    @Test
    public void rowsBindTheirModelsAndAFailedTextIsResent() throws IOException {
        GSUserInfo me = signIn("13800000999");
        long peer = server.addUser("13800001999", "peer");
        // Conversation type 1 from these params is the private-chat type the adapter is built for,
        // with the peer as target.
        ChatComeParams chat = new ChatComeParams(peer, 1, "peer", "", 0);
        ImChatAdapter adapter = new ImChatAdapter(chat.getConversationType());
        AtomicReference<ChatMessageItemEntity> sent = new AtomicReference<>();
        // Called when a failed row's error view is clicked; it sends the content to the peer again
        // and records the entity once the send succeeds. The listener is a Kotlin function, so it
        // returns Unit.INSTANCE.
        adapter.setResendListener((content, localId) -> {
            new PrivateMsgSender().sendGroupMessage(content, me, chat, new Sent(sent));
            return kotlin.Unit.INSTANCE;
        });
        BaseMessageContent text = new BaseMessageContent();
        text.content = "hello";
        BaseMessageContent again = new BaseMessageContent();
        again.content = "again";
        // The failed text is marked with status 2 and sequenceId 30; its row is expected to show
        // the error control.
        ChatMessageItemEntity failed = message(1, true, again, 1, peer);
        failed.status = 2;
        failed.sequenceId = 30;
        GiftContent gift = new GiftContent();
        gift.setC(Arrays.asList(part("送出"), part("peer"), part("+10")));
        // Five messages in this order: a type-30 text and a type-1 text that are not mine, then my
        // failed text, my image and my gift; the asserted rows follow the same order, so row i
        // below belongs to message i.
        List<PresenterData> rows = ChatMessageMapper.INSTANCE.convertMessages(Arrays.asList(message(30, false, text, 1, peer),
                message(1, false, text, 1, peer), failed, message(2, true, new NWImageContent(), 1, peer), message(22, true, gift, 1, peer)));
        adapter.onNewMessage(rows);

        RecyclerView list = show(adapter);

        // Row views are matched by class name in input order, and the second row shows hello from
        // its text model.
        assertRows(list, "ImChatSysModelView", "ItemOthersMsgModelView", "ItemMyMsgModelView", "ItemMyImgModelView", "ItemMyGiftModelView");
        assertEquals("hello", ((TextView) list.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());

        ImMsgStatusView status = list.getChildAt(2).findViewById(R.id.statusView);
        // Clicking the visible error control calls the resend listener and sets the row model's
        // status to 1 straight away, before the server has answered.
        assertEquals(View.VISIBLE, status.getErrorView().getVisibility());
        status.getErrorView().performClick();
        assertEquals(1, ((ChatTextModel) rows.get(2)).getStatus());
        await(() -> sent.get() != null);
        // The entity from onSuccess has status 0, is addressed to the peer and carries the again
        // text.
        assertEquals(0, sent.get().status);
        assertEquals(peer, sent.get().targetId);
        assertEquals("again", sent.get().content.content);
    }

    @Test
    public void groupRowsBindTheirModelsAndAMemberTapReachesTheScreen() {
        // Conversation type 2 for a group; every message below uses type 2 as well, with target 5.
        ImChatAdapter adapter = new ImChatAdapter(2);
        AtomicReference<GSProfile> tapped = new AtomicReference<>();
        adapter.setPortraitClickListener(member -> {
            tapped.set(member);
            return kotlin.Unit.INSTANCE;
        });
        BaseMessageContent text = new BaseMessageContent();
        text.content = "hi all";
        GiftContent gift = new GiftContent();
        gift.setC(Arrays.asList(part("送出"), part("peer"), part("+10")));
        NWImageContent image = new NWImageContent();
        image.content = server.baseUrl() + "/photo.png";
        // A text, an image whose content points at the server's /photo.png, a new InviteContent
        // and a gift, none of them mine; 1, 2, 101 and 22 are the content types passed to message.
        adapter.onNewMessage(ChatMessageMapper.INSTANCE.convertMessages(Arrays.asList(message(1, false, text, 2, 5),
                message(2, false, image, 2, 5), message(101, false, new InviteContent(), 2, 5),
                message(22, false, gift, 2, 5))));
        RecyclerView list = show(adapter);

        assertRows(list, "ItemGroupOthersMsgModelView", "ItemGroupOtherImgModelView", "ItemGroupOtherInviteModelView", "ItemGroupOtherGiftModelView");
        list.getChildAt(0).findViewById(R.id.portraitView).performClick();
        // The member handed to the listener carries uid 42, the uid message gives every entity's
        // userInfo.
        assertEquals(42, tapped.get().uid);
    }

    private static RecyclerView show(ImChatAdapter adapter) {
        // A bare activity is enough: the list is measured at exactly 1080 by 5000 pixels and laid
        // out by hand, so its children exist when this returns. LinearLayoutManager creates views
        // only for rows that fit in that height, and 5000 leaves room for all five rows, so child
        // i is adapter row i.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static void assertRows(RecyclerView list, String... views) {
        // Only the first views.length children are checked, each by its simple class name; any
        // further children are ignored.
        for (int i = 0; i < views.length; i++) {
            assertEquals(views[i], list.getChildAt(i).getClass().getSimpleName());
        }
    }

    private static ChatMessageItemEntity message(int contentType, boolean mine, BaseMessageContent content,
                                                 int conversationType, long targetId) {
        // Each entity gets a fresh GSProfile with uid 42 as its userInfo, which the portrait
        // assertion depends on.
        ChatMessageItemEntity message = new ChatMessageItemEntity();
        message.contentType = contentType;
        message.isSender = mine;
        message.content = content;
        message.conversationType = conversationType;
        message.targetId = targetId;
        message.userInfo = new GSProfile();
        message.userInfo.uid = 42;
        return message;
    }

    private static GiftContent.CBean part(String text) {
        // A gift text part with the given message and the same setCl value in both tests.
        GiftContent.CBean part = new GiftContent.CBean();
        part.setMsg(text);
        part.setCl("#FF3366");
        return part;
    }

    /** Signs in by phone as the login screen does, then opens the session and IM as it does after. */
    private static GSUserInfo signIn(String phone) throws IOException {
        AppRunner.Launch.signIn(server, phone, "me");
        GSUserInfo me = GSUserManager.getInstance().getUserInfo();
        // The session's onLogin gets the stored user's uid and sid, then IM logs in with the same
        // uid and the profile; ServiceCenter and ImServiceLocator supply the two services.
        ServiceCenter.getInstance().getService(NvwaCommonService.class).onLogin(me.uid, me.sid);
        ImServiceLocator.getImService().login(me.uid, me.profile);
        return me;
    }

    /**
     * Hands the sent entity back to the test: onSending does nothing, onSuccess fills the
     * reference the test polls, and onFailed throws an AssertionError with the error message it
     * was given.
     */
    private static class Sent implements SendMsgListener<ChatMessageItemEntity> {
        private final AtomicReference<ChatMessageItemEntity> result;

        Sent(AtomicReference<ChatMessageItemEntity> result) {
            this.result = result;
        }

        @Override
        public void onSending(ChatMessageItemEntity msgEntity) {
        }

        @Override
        public void onSuccess(ChatMessageItemEntity msgEntity) {
            result.set(msgEntity);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, ChatMessageItemEntity msgEntity) {
            throw new AssertionError(errorMsg);
        }
    }
}
