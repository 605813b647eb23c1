/*
 * Tests MainActivity with user A logged in on the app and user B as a separate Smack client. setUp
 * registers both users, logs A in, creates CoreService and connects B. The helpers build a main
 * screen, wait for the title to read online, and read rows through the adapter. Conversations
 * either arrive as real chat messages from B or are written straight into FriendDao. tearDown
 * closes B's client and destroys the service so the next test starts clean.
 */
package com.syroza.circlr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syroza.circlr.BuildConfig;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.message.RoomInfoActivity;
import com.syroza.circlr.view.ChatContentView;
import com.syroza.circlr.view.PullToRefreshSlideListView;
import com.syroza.circlr.view.UpdateActivity;
import com.syroza.circlr.xmpp.CoreService;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, its conversation list and what the list opens; B is another user's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MyApplication app = MyApplication.getInstance();
    /**
     * The time is in seconds, the unit used for the conversations' timeSend.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private String aId, bId;
    private CoreService service;
    /**
     * This is B's own client, separate from the app's connection for A.
     */
    private XMPPTCPConnection bPhone;

    @Before
    public void setUp() throws Exception {
        // The reset must run before anything else, so that the login, the service and the DAOs
        // below start from fresh singletons.
        Host.freshProcess();
        String phoneA = Host.newPhone();
        aId = Host.register(phoneA, "secretA").getString("userId");
        bId = Host.register(Host.newPhone(), "secretB").getString("userId");
        Host.loginAs(phoneA, "secretA");
        service = Host.coreService();
        // Resource "phone" differs from the app's session resource, so B's login here causes no
        // conflict.
        bPhone = Host.xmppClient(bId, "secretB", "phone");
    }

    @After
    public void tearDown() throws Exception {
        // B's client is closed before the service is destroyed, so neither connection outlives the
        // test.
        bPhone.disconnect();
        service.onDestroy();
    }

    private MainActivity online() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // online returns only once the title shows the online string, so the XMPP login has
        // finished.
        waitTitle(main, R.string.JXMsgViewController_OnLine);
        return main;
    }

    private static void waitTitle(MainActivity main, int text) throws Exception {
        TextView title = (TextView) main.findViewById(R.id.tv_title_center);
        // The title is compared with the string resource on every looper round until they match or
        // 20 seconds pass.
        Host.waitFor(() -> main.getString(text).equals(title.getText().toString()));
    }

    private static ListView list(MainActivity main) {
        return ((PullToRefreshSlideListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View row(MainActivity main, int i) {
        // Each call inflates a new row from the adapter's current data, so a check always reads
        // the latest state, not a cached view.
        return list(main).getAdapter().getView(i, null, list(main));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitRows(MainActivity main, int n) throws Exception {
        Host.waitFor(() -> list(main).getCount() == n);
    }

    private static String tab(MainActivity main) {
        return ((RadioButton) main.findViewById(R.id.rb_tab_message)).getText().toString();
    }

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private void bSends(String content) throws Exception {
        // Message type 1 and encrypt 0: a plain chat from B to A, sent over B's own connection.
        Host.sendChat(bPhone, bId, aId, 1, content, 0);
    }

    /**
     * Writes the conversation straight into FriendDao, owned by A, with status 2, type 1 and the
     * given send time. A main screen built after this shows it without any server traffic.
     */
    private Friend conversation(String userId, String name, String content, long time) {
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(userId);
        f.setNickName(name);
        f.setStatus(2);
        f.setContent(content);
        f.setType(1);
        f.setTimeSend(time);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    @Test
    public void connectsAndReconnectsFromTheTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message tab is the one selected when the main screen opens.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tab_message)).isChecked());
        waitTitle(main, R.string.JXMsgViewController_OnLine);
        // The connection is dropped while the service keeps running, so the title falls to
        // offline.
        service.logoutWithOutStopSelf();
        waitTitle(main, R.string.JXMsgViewController_OffLine);
        // Tapping the offline title opens the reconnect question; confirming it must bring the
        // title back to online.
        main.findViewById(R.id.tv_title_center).performClick();
        Dialog reconnect = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sfsdlj),
                ((TextView) reconnect.findViewById(R.id.tv_selection_content)).getText().toString());
        reconnect.findViewById(R.id.tv_selection_confirm).performClick();
        waitTitle(main, R.string.JXMsgViewController_OnLine);
    }

    @Test
    public void loginLogoutConflictAndUpdateActions() throws Exception {
        MainActivity main = online();
        // The give_up action takes the screen offline, and the login action brings it back online.
        app.sendBroadcast(new Intent("com.syroza.circlr.action.login_give_up"));
        waitTitle(main, R.string.JXMsgViewController_OffLine);
        app.sendBroadcast(new Intent("com.syroza.circlr.action.login"));
        waitTitle(main, R.string.JXMsgViewController_OnLine);

        // The server's version is raised to 36 so that the update check finds a newer one. The
        // finally block puts back the app's own VERSION_CODE, so later tests see no update even if
        // an assertion fails.
        Host.api("host/version", "verCode", "36", "verName", "1.3.0", "verInfo", "修复问题");
        try {
            app.sendBroadcast(new Intent("com.syroza.circlr.action.need_update"));
            Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(UpdateActivity.class.getName(), next(main));
        } finally {
            Host.api("host/version", "verCode", String.valueOf(BuildConfig.VERSION_CODE));
        }

        // A logs in on another phone: this one is told and goes to the login screen
        XMPPTCPConnection other = Host.xmppClient(aId, "secretA", "android");
        Host.waitFor(() -> main.isFinishing());
        other.disconnect();
        assertEquals(main.getString(R.string.login_conflict), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main));

        // Building a new main screen and waiting for online shows that the app connects again
        // after the conflict.
        MainActivity again = online();
        app.sendBroadcast(new Intent("com.syroza.circlr.action.logout"));
        // The logout action finishes the screen and starts the login screen.
        Host.waitFor(() -> again.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(again));
    }

    @Test
    public void conversationListShowsNamesPreviewsDraftsAndUnread() throws Exception {
        // Expected order once B writes: 101 first, because it is pinned despite being oldest; then
        // B at now; then 100 at now-100; then the new-friend entry at now-200; then the system
        // entry at now-300. The row checks below follow that order.
        conversation("10000", "", "系统通知", now - 300);
        conversation("10001", "", "新朋友", now - 200);
        // Stored content that starts with this marker shows as a draft: the draft tip appears and
        // the marker is removed from the preview.
        conversation("100", "小李", "&8824明天 见", now - 100);
        // The remark name is shown instead of the nickname 小李.
        FriendDao.getInstance().setRemarkName(aId, "100", "老同学");
        conversation("101", "置顶的人", "早", now - 1000);
        FriendDao.getInstance().updateTopFriend("101", now - 1000);
        MainActivity main = online();
        waitRows(main, 4);

        bSends("在吗"); // arrives while the list is shown, which is told at once (not 360 ms later)
        // The wait is on the adapter's count, and getCount is checked separately right after.
        Host.waitFor(() -> list(main).getAdapter().getCount() == 5);
        assertEquals(5, list(main).getCount());
        View pinned = row(main, 0), b = row(main, 1), draft = row(main, 2);
        assertEquals("置顶的人", text(pinned, R.id.nick_name_tv));
        assertEquals(main.getString(R.string.JX_CancelTop), text(pinned, R.id.top_tv));
        assertEquals(bId, text(b, R.id.nick_name_tv));
        assertEquals("在吗", text(b, R.id.content_tv));
        // One unread message shows 1 on the row and (1) on the message tab.
        assertEquals("1", text(b, R.id.num_tv));
        assertFalse(text(b, R.id.time_tv).isEmpty());
        assertEquals(main.getString(R.string.main_tab_message) + "(1)", tab(main));
        assertEquals("老同学", text(draft, R.id.nick_name_tv));
        assertEquals(main.getString(R.string.JX_Draft), text(draft, R.id.item_message_tip));
        assertEquals("明天 见", text(draft, R.id.content_tv));
        assertEquals(main.getString(R.string.SystemMessage), text(row(main, 4), R.id.nick_name_tv));
        assertEquals(main.getString(R.string.JXNewFriendVC_NewFirend), text(row(main, 3), R.id.nick_name_tv));

        // This row is written to the database after the list has loaded, so only a pull-down
        // refresh brings it in.
        conversation("102", "新来的", "你好", now);
        PullToRefreshSlideListView pull = (PullToRefreshSlideListView) main.findViewById(R.id.pull_refresh_list);
        // The touch goes down at y=10 and moves to 60, 70 and 900 before lifting. That 890-pixel
        // downward drag is what triggers the reload; afterwards the list must have 6 rows.
        int[] ys = {10, 60, 70, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events are 10 ms apart, all at x=100.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, ys[i], 0));
        }
        waitRows(main, 6);
    }

    @Test
    public void tappingAConversationOpensTheChatAndClearsItsUnread() throws Exception {
        MainActivity main = online();
        bSends("一");
        bSends("二");
        // Two messages from B give one row with unread 2 and (2) on the tab.
        Host.waitFor(() -> list(main).getAdapter().getCount() == 1 && "2".equals(text(row(main, 0), R.id.num_tv)));
        assertEquals(main.getString(R.string.main_tab_message) + "(2)", tab(main));
        list(main).performItemClick(row(main, 0), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bId, ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // Tapping the row sets the stored unread count to 0, and the tab drops its count.
        assertEquals(0, FriendDao.getInstance().getFriend(aId, bId).getUnReadNum());
        assertEquals(main.getString(R.string.main_tab_message), tab(main));
    }

    @Test
    public void searchFindsHistoryAndOpensTheChatAtTheHit() throws Exception {
        MainActivity main = online();
        bSends("找到我吧");
        // After the hit come 24 newer messages, so the hit is the oldest of 25 and not the latest
        // preview.
        for (int i = 0; i < 24; i++) {
            bSends("第 " + i + " 句");
        }
        Host.waitFor(() -> list(main).getAdapter().getCount() == 1 && "第 23 句".equals(text(row(main, 0), R.id.content_tv)));
        EditText search = (EditText) main.findViewById(R.id.search_edit);
        search.setText("找到");
        // Filtering is checked right after setText without any waiting, so the search must run
        // synchronously.
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("找到我吧", text(row(main, 0), R.id.content_tv));
        list(main).performItemClick(row(main, 0), 0, 0);
        Intent hit = shadowOf(main).getNextStartedActivity();
        assertTrue(hit.getBooleanExtra("isserch", false));
        assertEquals("找到我吧", hit.getStringExtra("jilu_content"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, hit).setup().get();
        ChatContentView messages = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        // Opened in search mode, the chat must load all 25 messages and scroll so that position 1
        // is the first visible.
        Host.waitFor(() -> messages.getDatas().size() == 25 && messages.getFirstVisiblePosition() == 1);

        main.findViewById(R.id.tv_search_cancel).performClick();
        assertEquals("", search.getText().toString());
        // Cancel empties the search box, and the list returns to showing the latest preview.
        Host.waitFor(() -> "第 23 句".equals(text(row(main, 0), R.id.content_tv)));
    }

    @Test
    public void pinUnpinAndDelete() throws Exception {
        conversation("101", "老王", "早", now - 100);
        MainActivity main = online();
        bSends("在吗");
        Host.waitFor(() -> list(main).getAdapter().getCount() == 2 && bId.equals(text(row(main, 0), R.id.nick_name_tv)));
        // Pinning row 1 (老王, the older one) moves it above B's newer conversation. Tapping the
        // same button on the pinned row unpins it and restores time order.
        row(main, 1).findViewById(R.id.top_tv).performClick();
        Host.waitFor(() -> "老王".equals(text(row(main, 0), R.id.nick_name_tv)));
        row(main, 0).findViewById(R.id.top_tv).performClick();
        Host.waitFor(() -> bId.equals(text(row(main, 0), R.id.nick_name_tv)));
        assertEquals(main.getString(R.string.JX_Top), text(row(main, 0), R.id.top_tv));

        // Delete removes the row at once, empties the stored preview and leaves no last message in
        // the chat history.
        row(main, 0).findViewById(R.id.delete_tv).performClick();
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("", FriendDao.getInstance().getFriend(aId, bId).getContent());
        assertNull(ChatMessageDao.getInstance().getLastChatMessage(aId, bId));
    }

    @Test
    public void avatarsOpenProfilesAndRoomInfo() throws Exception {
        Friend room = conversation("room1", "群聊", "大家好", now - 100);
        // The flag is set after the first save, so the conversation is saved again as a room.
        room.setRoomFlag(1);
        FriendDao.getInstance().createOrUpdateFriend(room);
        MainActivity main = online();
        bSends("在吗");
        Host.waitFor(() -> list(main).getAdapter().getCount() == 2 && bId.equals(text(row(main, 0), R.id.nick_name_tv)));
        row(main, 0).findViewById(R.id.avatar_imgS).performClick();
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(bId, user.getStringExtra("userId"));
        row(main, 1).findViewById(R.id.avatar_imgS).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("room1", info.getStringExtra("userId"));

        list(main).performItemClick(row(main, 0), 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ChatContentView messages = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        Host.waitFor(() -> messages.getDatas().size() == 1);
        // After this send there are two bubbles: B's at index 0 with the left avatar, and A's at
        // index 1 with the right avatar.
        chat.sendText("我在");
        for (int i = 0; i < 2; i++) {
            // Bubble positions are shifted by the list's header views.
            View bubble = messages.getAdapter().getView(i + messages.getHeaderViewsCount(), null, messages);
            bubble.findViewById(i == 0 ? R.id.chat_item_avatar_left : R.id.chat_item_avatar_right).performClick();
            assertEquals(i == 0 ? bId : aId, shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
        }
    }
}
