/*
 * Drives the IM service end to end against a test backend server and its long connection under
 * Robolectric. Before each test it starts the components, loads the service-info table, inits the
 * common SDK, opens a server session and logs in to IM; after each test it logs out and resets the
 * table. The server lives for the whole class, so every test makes fresh users with distinct
 * numbers. Callbacks are caught in small holders (Sent, Page, atomic references) and awaited by
 * pumping the main looper until a condition holds, while group calls block on their RxJava
 * observables instead.
 */
package com.obronix.common.newimcomponent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvabex.happywolf.AppConfig;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.atom.AtomComponent;
import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.obronix.common.channelconfig.ChannelConfigComponent;
import com.obronix.common.core.NvwaCommonComponent;
import com.obronix.common.core.api.NvwaCommonService;
import com.obronix.common.core.api.NvwaConfigBuilder;
import com.obronix.common.newconnection.NewConnectionComponent;
import com.obronix.common.newimcomponent.api.NvwaImService;
import com.obronix.common.newimcomponent.api.listener.ChatMessageListener;
import com.obronix.common.newimcomponent.api.listener.CommonListener;
import com.obronix.common.newimcomponent.api.listener.ConversationListListener;
import com.obronix.common.newimcomponent.api.listener.SendMsgListener;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity;
import com.obronix.common.newimcomponent.api.model.request.NWChatMessageRequest;
import com.obronix.common.newimcomponent.api.model.request.NWConversationListRequest;
import com.obronix.common.newimcomponent.api.model.request.NWDeleteConversationRequest;
import com.obronix.common.newimcomponent.api.model.request.NWResendPrivateMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWGetGroupMemberListRequest;
import com.obronix.common.newimcomponent.api.model.request.NWJoinGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWQuitGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateImageMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateTextMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWCreateGroupRequest;
import com.obronix.common.newimcomponent.api.model.response.NWGroupInfoEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspGroupMemberListEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspQuitGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspjoinGroupEntity;
import com.obronix.common.newimcomponent.net.GroupChatNetHelper;
import com.obronix.common.newimcomponent.net.model.NWImageContent;
import com.obronix.common.newimcomponent.api.model.request.NWTotalUnreadCountRequest;
import com.obronix.common.newimcomponent.db.ChatDbManager;
import com.obronix.common.pickle.PickleComponent;
import com.obronix.common.serviceinfo.ServiceInfoComponent;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.core.framework.ServiceCenter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The IM jobs against the backend and long-connection stand-ins, started as the app does: the
 * components, the common SDK's init with the service-info table, then the login of a user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImServiceTest {
    /**
     * Counts users made across all tests so that each addUser call gets a distinct number, since
     * the shared server keeps earlier users.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    private static BackendServer server;
    /**
     * The logged-in uid of the current test, set anew before every test.
     */
    private long me;

    /**
     * Concrete subclasses fix the generic arguments so each type can be passed as a Class literal
     * where the API takes the entity class. A literal such as
     * NWChatMessageEntity<UserInfoEntity>.class is not legal Java.
     */
    public static class Msg extends NWChatMessageEntity<UserInfoEntity> {
    }

    public static class Conversation extends NWConversationEntity {
    }

    public static class Unread extends NWRspTotalUnReadCountEntity<Object> {
    }

    public static class Deleted extends NWRspDeleteConversationEntity<Object> {
    }

    public static class Group extends NWGroupInfoEntity<Object> {
    }

    public static class Joined extends NWRspjoinGroupEntity<Object> {
    }

    public static class Quit extends NWRspQuitGroupEntity<Object> {
    }

    public static class Members extends NWRspGroupMemberListEntity<Object, UserInfoEntity> {
    }

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @Before
    public void login() {
        me = login(server, user("me"));
    }

    /** Starts the components and the common SDK as the app does, then logs the user in to IM. */
    public static long login(BackendServer server, long me) {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ServiceCenter.getInstance().start(app, false, new ChannelConfigComponent(), new PickleComponent(),
                new ServiceInfoComponent(), new AtomComponent(), new NvwaCommonComponent(),
                new NewConnectionComponent(), new NewImComponent());
        // The reset comes before init, so the URL check below cannot be met by a table left in the
        // process by an earlier test.
        resetServiceInfo();
        ServiceInfoService serviceInfo = ServiceCenter.getInstance().getService(ServiceInfoService.class);
        serviceInfo.init("socialgame", AppConfig.SERVICE_INFO_URL, "", "", "", 1);
        // Waits until the table names this server's long-connection address before the common SDK
        // and IM start.
        await(() -> server.urlOf("LONG_CONNECTION_CONFIG").equals(serviceInfo.getUrl("LONG_CONNECTION_CONFIG")));
        common().init(app, new NvwaConfigBuilder().setAppKey("socialgame").setPublicUrl(AppConfig.SERVICE_INFO_URL));
        // The session is issued by the server itself, so the login it backs is one the server
        // knows.
        common().onLogin(me, server.addSession(me));
        GSImManager.getInstance().login(me, null);
        // Login counts as done only when the server sees the uid online, not when the local call
        // returns.
        await(() -> server.longConnection().isOnline(me));
        return me;
    }

    @After
    public void logout() {
        logoutAll();
    }

    /**
     * Logs out the common SDK, then IM, and resets the service-info table so that the next login
     * starts again from the bundled one.
     */
    public static void logoutAll() {
        common().logout();
        im().logout();
        resetServiceInfo();
    }

    /**
     * The service-info table is kept for the process: it starts again from the bundled one, not
     * from a table naming another test class's server.
     */
    private static void resetServiceInfo() {
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void loginConnectsAndReconnectsAfterDrop() {
        AtomicInteger connected = new AtomicInteger();
        // Registered after login, so a count above zero means a connection succeeded after this
        // point. The online check is needed as well because the server must also see the new
        // connection.
        common().registerConnStateObserver(new ConnectionListener() {
            @Override
            public void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
                connected.incrementAndGet();
            }
        });

        // The server cuts the user's long connection; no call from the test asks the SDK to
        // reconnect.
        server.longConnection().drop(me);

        await(() -> connected.get() > 0 && server.longConnection().isOnline(me));
    }

    @Test
    public void sendPrivateTextThenRefusedThenResend() {
        long peer = user("peer");
        Sent sent = new Sent();
        im().sendPrivateTextMessage(text(peer, "hello"), Msg.class, sent);
        await(() -> sent.result.get() != null);
        // onSending saw status 1, the delivered message has status 0, and its content is echoed
        // back in the result.
        assertEquals(1, sent.sendingStatus);
        assertEquals(0, sent.result.get().status);
        assertEquals("hello", sent.result.get().content.content);

        // While the block is on, the send fails and the failed message carries status 2.
        server.block(peer, me, true);
        Sent refused = new Sent();
        im().sendPrivateTextMessage(text(peer, "again"), Msg.class, refused);
        await(() -> refused.failed.get() != null);
        assertEquals(2, refused.failed.get().status);

        server.block(peer, me, false);
        Sent resent = new Sent();
        // Resends the refused message entity itself, with sender and receiver info supplied again.
        im().resendPrivateMsg(new NWResendPrivateMsgRequest.Builder<Msg>().msgEntity(refused.failed.get())
                .senderInfo(me, "me", "").receiverInfo(peer, "peer", "").build(), resent);
        await(() -> resent.result.get() != null);
        assertEquals(0, resent.result.get().status);
        // The resent message keeps the failed one's sequenceId, so it is the same message sent
        // again, not a new one.
        assertEquals(refused.failed.get().sequenceId, resent.result.get().sequenceId);
        // None of the message ids stored for this pair may be the string "0" once the resend has
        // gone through.
        assertEquals(0, ChatDbManager.getInstance().getChatMessageDao().queryMessageIds(me, peer, 1, -1).stream()
                .filter("0"::equals).count());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendPrivateImageUploadsTheFileThenSendsItsUrl() throws IOException {
        long peer = user("peer");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 4 by 3 RGB image written into the app's cache directory is the file to send.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Sent sent = new Sent();
        im().sendPrivateImageMessage(new NWSendPrivateImageMsgRequest.Builder().fileUri(png.getPath())
                .receiverInfo(peer, "peer", "").senderInfo(me, "me", "").build(), Msg.class, sent);

        // Waits for either outcome, so an upload failure shows its message in the next assertion
        // instead of ending in a timeout.
        await(() -> sent.result.get() != null || sent.error != null);
        assertEquals(null, sent.error);
        assertEquals(0, sent.result.get().status);
        NWImageContent content = (NWImageContent) sent.result.get().content;
        assertEquals(4, content.width);
        // at an HTTP URL of the server's, from which the peer fetches it
        assertTrue(content.content, content.content.startsWith(server.baseUrl() + "/files/"));
        // Downloads the URL and compares it byte for byte with the written file.
        try (java.io.InputStream in = new java.net.URL(content.content).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void groupQuitJoinAndMembers() {
        NWCreateGroupRequest create = new NWCreateGroupRequest();
        create.memberIds = new ArrayList<>(List.of(user("peer")));
        create.groupName = "g";
        // toBlocking().first() waits on the RxJava observable for its first result, so the group
        // calls need no looper pumping.
        long group = GroupChatNetHelper.createGroupChat(create, Group.class).toBlocking().first().getResultEntity().groupId;
        NWQuitGroupRequest quit = new NWQuitGroupRequest();
        quit.groupId = group;
        assertTrue(GroupChatNetHelper.quitGroupChat(quit, Quit.class).toBlocking().first().isSuccess);
        assertFalse(memberIds(group).contains(me));

        NWJoinGroupRequest join = new NWJoinGroupRequest();
        join.groupId = group;
        assertTrue(GroupChatNetHelper.joinGroupChat(join, Joined.class).toBlocking().first().isSuccess);
        // After rejoining, the group holds exactly two members: the peer from the create request
        // and this user.
        assertEquals(2, memberIds(group).size());
        assertTrue(memberIds(group).contains(me));
    }

    private List<Long> memberIds(long group) {
        NWGetGroupMemberListRequest request = new NWGetGroupMemberListRequest();
        request.groupId = group;
        return GroupChatNetHelper.getGroupMembers(request, Members.class).toBlocking().first().getResultEntity()
                .members.stream().map(member -> member.uid).collect(Collectors.toList());
    }

    @Test
    public void loadConversationMessagesAndMarkRead() {
        long peer = user("peer");
        server.sendText(peer, me, "one");
        server.sendText(peer, me, "two");
        // unreadCount waits for its own answer, so the two messages are counted without a separate
        // wait.
        assertEquals(2, unreadCount());

        NWChatMessageRequest request = new NWChatMessageRequest();
        request.targetId = peer;
        request.conversationType = 1;
        Page page = new Page();
        im().loadLocalMessages(request, Msg.class, page);

        await(() -> page.messages != null);
        // Messages come oldest first and are marked as received rather than sent by this user.
        assertEquals("one", page.messages.get(0).content.content);
        assertEquals("two", page.messages.get(1).content.content);
        assertFalse(page.messages.get(0).isSender);
        // The count is expected to fall to zero after the load, and the wait covers an
        // asynchronous read mark.
        await(() -> unreadCount() == 0);
    }

    @Test
    public void olderMessagesComeFromHistoryWhenTheLocalPagesRunOut() {
        long peer = user("peer");
        for (int i = 1; i <= 25; i++) {
            server.sendText(peer, me, "m" + i);
        }
        NWChatMessageRequest request = new NWChatMessageRequest();
        request.targetId = peer;
        request.conversationType = 1;
        Page first = new Page();
        im().loadLocalMessages(request, Msg.class, first);
        await(() -> first.messages != null);
        // With 25 messages on hand, the first page holds the newest 20, from m6 to m25, oldest
        // first.
        assertEquals(20, first.messages.size());
        assertEquals("m6", first.messages.get(0).content.content);

        Page older = new Page();
        im().loadOlderMessages(request, Msg.class, older);

        await(() -> older.messages != null);
        // The older page returns the remaining 25 - 20 = 5 messages, m1 to m5, and reports no more
        // history.
        assertEquals(5, older.messages.size());
        assertEquals("m1", older.messages.get(0).content.content);
        assertFalse(older.hasMore);
    }

    @Test
    public void messageFromAnotherUserArrivesStoredAndDelivered() {
        long peer = user("peer");
        List<Msg> arrived = new CopyOnWriteArrayList<>();
        // The listener appends each delivered batch. The copy-on-write list can be written from
        // another thread while the test reads it.
        im().setupChat(peer, 1, Msg.class, arrived::addAll);

        // The server's response names the id it gave the message, found under data.msg_id.
        long id = server.sendText(peer, me, "hi").getAsJsonObject("data").get("msg_id").getAsLong();

        await(() -> !arrived.isEmpty());
        assertEquals("hi", arrived.get(0).content.content);
        assertFalse(arrived.get(0).isSender);
        // That same id is the last message id stored for this pair, so the message was saved as
        // well as delivered.
        assertEquals(id, ChatDbManager.getInstance().getChatMessageDao().getLastMessageId(me, peer, 1));
    }

    @Test
    public void conversationListDeleteAndUnreadCount() {
        long first = user("first");
        long second = user("second");
        // Starts at -1 so that a first report of 0 can be told apart from no report at all.
        AtomicInteger heard = new AtomicInteger(-1);
        im().registerTotalUnReadCountListener(heard::set);
        server.sendText(first, me, "a");
        server.sendText(first, me, "b");
        server.sendText(second, me, "c");
        // 3 is the two messages from first plus the one from second.
        await(() -> heard.get() == 3);

        List<Conversation> conversations = conversations();
        assertEquals(2, conversations.size());
        // The newest conversation comes first: second wrote last, while first still holds its 2
        // unread messages.
        assertEquals(second, conversations.get(0).targetId);
        assertEquals(2, conversations.get(1).unreadCount);

        NWDeleteConversationRequest delete = new NWDeleteConversationRequest();
        delete.targetId = first;
        delete.conversationType = 1;
        im().deleteConversation(delete, Deleted.class, new CommonListener<Deleted>() {
            @Override
            public void onSuccess(Deleted responseEntity) {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // Deleting first's conversation removes its 2 unread, leaving 3 - 2 = 1 reported.
        await(() -> heard.get() == 1);
        assertEquals(1, conversations().size());
    }

    private List<Conversation> conversations() {
        AtomicReference<List<Conversation>> list = new AtomicReference<>();
        im().getConversationList(new NWConversationListRequest(), Conversation.class, new ConversationListListener<Conversation>() {
            @Override
            public void onSuccess(List<Conversation> conversationList, boolean hasMore) {
                list.set(conversationList);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        await(() -> list.get() != null);
        return list.get();
    }

    private int unreadCount() {
        AtomicReference<Unread> unread = new AtomicReference<>();
        im().getTotalUnreadCount(new NWTotalUnreadCountRequest(), Unread.class, new CommonListener<Unread>() {
            @Override
            public void onSuccess(Unread responseEntity) {
                unread.set(responseEntity);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(() -> unread.get() != null);
        return unread.get().unreadCount;
    }

    private NWSendPrivateTextMsgRequest text(long peer, String content) {
        return new NWSendPrivateTextMsgRequest.Builder().content(content).receiverInfo(peer, "peer", "")
                .senderInfo(me, "me", "").build();
    }

    private static long user(String nick) {
        // Builds the number from "139" plus the counter padded to eight digits, for example
        // 13900000001 on the first call.
        return server.addUser(String.format("139%08d", PHONES.incrementAndGet()), nick);
    }

    static NvwaCommonService common() {
        return ServiceCenter.getInstance().getService(NvwaCommonService.class);
    }

    public static NvwaImService im() {
        return ImServiceLocator.getImService();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms from the call. The condition is tested before the deadline, so
        // a condition that already holds never fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main looper. Under Robolectric the test thread must do
            // this itself, or callbacks delivered on the main thread never run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background network and connection threads time to run between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Holds one page of messages. The fields are volatile because the callback may run on a thread
     * other than the one calling await.
     */
    private static class Page implements ChatMessageListener<Msg> {
        volatile List<Msg> messages;
        volatile boolean hasMore;

        @Override
        public void onSuccess(List<Msg> messages, boolean hasMore) {
            // hasMore is written before messages, so a reader that sees messages set also sees the
            // matching hasMore.
            this.hasMore = hasMore;
            this.messages = messages;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            throw new AssertionError(errorMessage);
        }
    }

    /**
     * Records each stage of one send. A sendingStatus of -1 shows that onSending never ran.
     */
    private static class Sent implements SendMsgListener<Msg> {
        final AtomicReference<Msg> result = new AtomicReference<>();
        final AtomicReference<Msg> failed = new AtomicReference<>();
        int sendingStatus = -1;
        volatile String error;

        @Override
        public void onSending(Msg msgEntity) {
            sendingStatus = msgEntity.status;
        }

        @Override
        public void onSuccess(Msg msgEntity) {
            result.set(msgEntity);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg, Msg msgEntity) {
            // error is set before failed, so a test waiting on failed also sees the message text.
            error = errorMsg;
            failed.set(msgEntity);
        }
    }
}
