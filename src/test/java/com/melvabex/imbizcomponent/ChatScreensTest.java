/*
 * Drives the chat screens and the messages tab under Robolectric against the shared BackendServer.
 * Each test signs in a new user and adds a peer with fresh phone numbers, and several open the
 * session and IM through connect before building GSMainActivity, ImChatActivity,
 * SingleChatMoreActivity or ImReportActivity directly from an intent. The server also sends texts,
 * blocks, answers sends with dm_error and keeps coin balances, so effects are checked both on
 * screen and on the server. Results of background work are awaited with AppRunner.Launch.await,
 * and shows and count find text by walking the view tree.
 */
package com.melvabex.imbizcomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static com.melvabex.happywolf.AppRunner.Launch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;
import android.widget.EditText;

import com.melvabex.gscommoncomponent.routerparam.ChatComeParams;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.happywolf.view.GSMainActivity;
import com.melvabex.imbizcomponent.activity.ImReportActivity;
import com.melvabex.imbizcomponent.activity.SingleChatMoreActivity;
import com.melvabex.standin.BackendServer;
import com.obronix.common.newimcomponent.ImServiceLocator;
import com.obronix.common.core.api.NvwaCommonService;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.newimcomponent.ImServiceTest;
import com.obronix.common.newimcomponent.api.model.request.NWCreateGroupRequest;
import com.obronix.common.newimcomponent.net.GroupChatNetHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screens, started by the app's own Application, against the backend stand-in with two
 * users: the one signed in and a peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private static BackendServer server;
    /**
     * Bumped twice per test so the two phone numbers differ; with phones at 0, me gets 13800000001
     * and peer 13900000002.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void logout() throws Exception {
        // IM logs out before the user does, and the main looper is idled so posted logout work
        // runs before the app is stopped.
        ImServiceLocator.getImService().logout();
        GSUserManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        AppRunner.Launch.stop();
    }

    /** What the login screen does after a phone login: the session's long connection, then IM. */
    private static void connect(long me) {
        ServiceCenter.getInstance().getService(NvwaCommonService.class).onLogin(me, GSUserManager.getInstance().getUserInfo().sid);
        ImServiceLocator.getImService().login(me, GSUserManager.getInstance().getUserInfo().profile);
        // Returns only once the server sees the uid online, so a test can send to it right away.
        await(() -> server.longConnection().isOnline(me));
    }

    @Test
    public void messagesTabCountsALiveMessageShowsTheConversationAndDeletesIt() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        connect(me);
        AppRunner.Launch.startProviders();
        Activity main = Robolectric.buildActivity(GSMainActivity.class).setup().get();
        // The text is sent after the main screen is up, so the unread badge has to change while
        // the screen is showing.
        server.sendText(peer, me, "hi there");
        TextView count = main.findViewById(com.melvabex.happywolf.R.id.tv_unread);
        // The badge is polled until it is visible and reads 1, for the single message sent.
        await(() -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));

        main.findViewById(com.melvabex.happywolf.R.id.tab_msg).performClick();
        // The conversation row's ids come from the IM component's R, unlike the tab ids from the
        // app's R; the row may not exist yet, hence the null check.
        await(() -> main.findViewById(R.id.lastMessage) != null
                && "hi there".equals(((TextView) main.findViewById(R.id.lastMessage)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.unReadCount)).getText().toString());

        RecyclerView list = main.findViewById(R.id.rv_conversation);
        // A long press opens a confirmation dialog whose right button deletes the conversation,
        // after which the list is empty and tv_empty shows.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void privateChatShowsTheMessagesOnTheirSidesSendsTextAndShowsARefusal() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        // a first start: the app's start read the long connection's address before the URL table came
        connect(me);
        server.sendText(peer, me, "hi me");
        Intent intent = new Intent().putExtra("chat_params", new ChatComeParams(peer, 1, "peer", "", 0));
        Activity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        EditText input = chat.findViewById(R.id.et_input);

        // A text of three spaces is sent first and must leave no row, while the real text sent
        // after it must show.
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("hello peer");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> shows(list, "hello peer"));
        assertTrue(shows(list, "hi me"));
        assertFalse(shows(list, "   "));
        // one's own on the right, the peer's on the left
        assertTrue(x(find(list, "hello peer")) > x(find(list, "hi me")));
        // a message that comes while the chat is open shows at once
        server.sendText(peer, me, "live one");
        await(() -> shows(list, "live one"));

        // After server.block(peer, me, true), the next send is expected to end with the refusal
        // toast and a visible status view on its row.
        server.block(peer, me, true);
        input.setText("still there?");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> "对方拒收了你的消息".equals(ShadowToast.getTextOfLatestToast()));
        // The text view sits two levels below its row, so its grandparent is the row whose
        // statusView is checked.
        View row = (View) find(list, "still there?").getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusView).getVisibility());
    }

    @Test
    public void aReopenedChatShowsEachMessageOnce() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        connect(me);
        server.sendText(peer, me, "first");
        Intent intent = new Intent().putExtra("chat_params", new ChatComeParams(peer, 1, "peer", "", 0));
        org.robolectric.android.controller.ActivityController<ImChatActivity> opened =
                Robolectric.buildActivity(ImChatActivity.class, intent).setup();
        await(() -> shows(opened.get().findViewById(R.id.rv_chat), "first"));
        // The first chat goes through pause, stop and destroy, as when the screen is left.
        opened.pause().stop().destroy();
        // while the chat is closed
        server.sendText(peer, me, "second");
        server.sendText(peer, me, "third");

        Activity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // Waiting for third, then sleeping 500 ms and idling, lets any late duplicate arrive
        // before the counts are taken.
        await(() -> shows(list, "third"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (String text : new String[]{"first", "second", "third"}) {
            // count gives the number of text views showing the text, so 1 means a single row for
            // each message.
            assertEquals(text, 1, count(list, text));
        }
    }

    @Test
    public void aGiftSentInTheChatShowsInTheConversation() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        connect(me);
        server.addCoins(me, 10);
        Intent intent = new Intent().putExtra("chat_params", new ChatComeParams(peer, 1, "peer", "", 0));
        Activity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();

        // The gift button opens the board; it is ready once 玫瑰 is listed and the balance field
        // reads the 10 coins added above.
        chat.findViewById(R.id.img_gift).performClick();
        View board = chat.findViewById(R.id.giftModelView);
        await(() -> find(board, "玫瑰") != null && "10".equals(((TextView) board.findViewById(
                com.melvabex.gsgiftcomponent.R.id.txtMoneyAccount)).getText().toString()));
        // the board's pager holds a whole page: the second row's names show to their ends
        android.graphics.Rect shown = new android.graphics.Rect();
        View castle = find(board, "城堡");
        // getGlobalVisibleRect returns true when any part of the view is visible, and an equal
        // height means the view is not clipped.
        assertTrue(castle.getGlobalVisibleRect(shown) && shown.height() == castle.getHeight());
        View gift = find(board, "玫瑰");
        // The label itself is not clickable, so the loop climbs to its nearest clickable ancestor
        // and clicks that.
        while (!gift.isClickable()) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        board.findViewById(com.melvabex.gsgiftcomponent.R.id.txtSend).performClick();
        await(() -> shows(chat.findViewById(R.id.rv_chat), "魅力+1"));
        // The send cost one coin: the balance was 10 and is now 9.
        assertEquals(9, server.coins(me));

        // a touch on the messages closes the board and goes no further
        View list = chat.findViewById(R.id.rv_chat);
        long now = android.os.SystemClock.uptimeMillis();
        // A tap at (20, 20) on the list, down and then up 50 ms later; it must hide the board,
        // bring the input bar back and start no activity.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(View.GONE, board.getVisibility());
        assertTrue(chat.findViewById(R.id.input_bar).isShown());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void groupChatSendsToTheGroup() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        // Only IM is logged in here, without connect; the group is created directly through
        // GroupChatNetHelper, blocking for the first result, with the peer as its listed member.
        ImServiceLocator.getImService().login(me, GSUserManager.getInstance().getUserInfo().profile);
        NWCreateGroupRequest create = new NWCreateGroupRequest();
        create.memberIds = new java.util.ArrayList<>(java.util.List.of(peer));
        long group = GroupChatNetHelper.createGroupChat(create, ImServiceTest.Group.class).toBlocking().first()
                .getResultEntity().groupId;
        // Conversation type 2 with the new group's id as target opens the group chat.
        Intent intent = new Intent().putExtra("chat_params", new ChatComeParams(group, 2, "g", "", 0));
        Activity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        EditText input = chat.findViewById(R.id.et_input);

        input.setText("hi all");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> shows(chat.findViewById(R.id.rv_chat), "hi all"));
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        // True when count finds at least one matching text view.
        return count(view, text) > 0;
    }

    /** The text views under the view that show the text. */
    private static int count(View view, String text) {
        // Counts the view itself, then recurses into each child of a ViewGroup; a view that is
        // neither a matching TextView nor a group adds 0, so a row holding two TextViews that read
        // hi gives 2.
        int found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static int x(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills at with x and y; only x is returned, to compare the sides two
        // messages sit on.
        view.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void settingsBlockThePeerAndKeepNoDisturb() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        Intent intent = new Intent().putExtra("targetId", peer).putExtra("conversationType", 1);
        Activity settings = Robolectric.buildActivity(SingleChatMoreActivity.class, intent).setup().get();
        View black = settings.findViewById(R.id.black_list_action);
        // The test waits until the block row has a tag before clicking it.
        await(() -> black.getTag() != null);

        black.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        await(black::isSelected);
        // Once the peer is blocked, a text from the peer is answered with dm_error 1010.
        assertEquals(1010, server.sendText(peer, me, "hi").get("dm_error").getAsInt());

        CheckBox mute = settings.findViewById(R.id.disturb_action);
        // Checking the box is expected to mark it selected, and a second settings screen built
        // afterwards must load it already checked.
        mute.setChecked(true);
        await(mute::isSelected);
        CheckBox disturb = Robolectric.buildActivity(SingleChatMoreActivity.class, intent).setup().get()
                .findViewById(R.id.disturb_action);
        await(disturb::isChecked);
        assertTrue(disturb.isChecked());
    }

    @Test
    public void reportRefusesNoReasonThenReportsAndBlocks() throws Exception {
        long me = AppRunner.Launch.signIn(server, String.format("1380000%04d", ++phones), "me");
        long peer = server.addUser(String.format("1390000%04d", ++phones), "peer");
        Intent intent = new Intent().putExtra("targetId", peer).putExtra("conversationType", 1);
        Activity report = Robolectric.buildActivity(ImReportActivity.class, intent).setup().get();

        // Submitting with no reason chosen gives the toast and leaves the screen open.
        report.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        report.findViewById(R.id.btn3).performClick();
        Thread.sleep(1100); // the submit button takes one click a second
        report.findViewById(R.id.submit).performClick();
        // A report with a reason finishes the screen, and the peer's next text gets the same
        // dm_error 1010 as after a block in the settings test.
        await(report::isFinishing);
        assertEquals(1010, server.sendText(peer, me, "hi").get("dm_error").getAsInt());
    }

}
