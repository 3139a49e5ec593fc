/*
 * Calls the private and group message senders directly against a BackendServer, with no screen
 * involved. @Before registers the signing-in user and a peer, opens an IM session and fills the
 * NvwaUserModel that the senders take as the sender. @After logs every IM session out. Outcomes
 * come back through the Sent listener, whose atomic fields the tests poll with
 * ImServiceTest.await.
 */
package com.melvabex.imbizcomponent;

import static com.obronix.common.newimcomponent.ImServiceTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity;
import com.melvabex.imbizcomponent.sender.GroupMsgSender;
import com.melvabex.imbizcomponent.sender.PrivateMsgSender;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.newimcomponent.ImServiceTest;
import com.obronix.common.newimcomponent.api.listener.SendMsgListener;
import com.obronix.common.newimcomponent.api.model.request.NWCreateGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWJoinGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWQuitGroupRequest;
import com.obronix.common.newimcomponent.net.GroupChatNetHelper;
import com.obronix.common.user.api.NvwaUserModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat screens' senders against the stand-ins: a private text to another user, and a group
 * text that fails outside the group and is resent after joining.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgSenderTest {
    private static BackendServer server;
    /**
     * Passed as the sender on every send; its profile nick is what the delivered message must
     * carry.
     */
    private final NvwaUserModel<GSProfile> me = new NvwaUserModel<>();
    /**
     * A second registered user: the private test sends to them, and the group test lists them as
     * the group's member.
     */
    private long peer;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void login() {
        // The IM session is opened for a freshly added user, and the uid that login returns
        // becomes the sender's.
        me.uid = ImServiceTest.login(server, server.addUser("13800000001", "me"));
        me.profile = new GSProfile();
        me.profile.nick = "me";
        peer = server.addUser("13800000002", "peer");
    }

    @After
    public void logout() {
        ImServiceTest.logoutAll();
    }

    @Test
    public void privateTextReachesThePeer() {
        Sent sent = new Sent();
        // The private sender is also entered through sendGroupMessage; type 1 in ChatComeParams
        // addresses the peer directly.
        new PrivateMsgSender().sendGroupMessage("hello", me, new ChatComeParams(peer, 1, "peer", "", 0), sent);

        await(() -> sent.result.get() != null);
        // A delivered message comes back through onSuccess with status 0; the refused group send
        // below comes back with status 2.
        assertEquals(0, sent.result.get().status);
        assertEquals(peer, sent.result.get().targetId);
        assertEquals("me", sent.result.get().userInfo.nick);
    }

    @Test
    public void groupTextFailsOutsideTheGroupAndIsResentAfterJoining() {
        NWCreateGroupRequest create = new NWCreateGroupRequest();
        create.memberIds = new ArrayList<>();
        create.memberIds.add(peer);
        // Creates the group with the peer listed and reads its id from the first response,
        // blocking until it arrives.
        long group = GroupChatNetHelper.createGroupChat(create, ImServiceTest.Group.class).toBlocking().first()
                .getResultEntity().groupId;
        NWQuitGroupRequest quit = new NWQuitGroupRequest();
        quit.groupId = group;
        // Quitting leaves the sender outside the group, which is the state the next send is
        // refused in.
        GroupChatNetHelper.quitGroupChat(quit, ImServiceTest.Quit.class).toBlocking().first();
        ChatComeParams params = new ChatComeParams(group, 2, "g", "", 0);
        Sent refused = new Sent();
        new GroupMsgSender().sendGroupMessage("hi all", me, params, refused);
        // The refusal arrives through onFailed, so the failed field is what is awaited, not
        // result.
        await(() -> refused.failed.get() != null);
        assertEquals(2, refused.failed.get().status);

        NWJoinGroupRequest join = new NWJoinGroupRequest();
        join.groupId = group;
        GroupChatNetHelper.joinGroupChat(join, ImServiceTest.Joined.class).toBlocking().first();
        Sent resent = new Sent();
        // sendMessage resends the exact entity handed to onFailed rather than composing a new
        // text.
        new GroupMsgSender().sendMessage(me, params, refused.failed.get(), resent);

        await(() -> resent.result.get() != null);
        assertEquals(0, resent.result.get().status);
        // The resent message is addressed to the group's id.
        assertEquals(group, resent.result.get().targetId);
    }

    /**
     * Keeps the last entity for each outcome and ignores onSending; AtomicReference lets the
     * polling test see values set on a callback thread.
     */
    private static class Sent implements SendMsgListener<ChatMessageItemEntity> {
        final AtomicReference<ChatMessageItemEntity> result = new AtomicReference<>();
        final AtomicReference<ChatMessageItemEntity> failed = new AtomicReference<>();

        @Override
        public void onSending(ChatMessageItemEntity msgEntity) {
        }

        @Override
        public void onSuccess(ChatMessageItemEntity msgEntity) {
            result.set(msgEntity);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, ChatMessageItemEntity msgEntity) {
            failed.set(msgEntity);
        }
    }
}
