/*
 * Exercises A's CoreService against a running XMPP server. B connects as an ordinary Smack client
 * and sends messages whose JSON bodies carry a numeric type. Each test then polls A's side until
 * the expected effect appears: the DAOs, preferences, broadcasts, started activities and
 * MainActivity's conversation list. setUp registers both users through Host, logs A in, swaps in a
 * counting notice player and waits for authentication. tearDown closes both connections and
 * removes the counting player.
 */
package com.syroza.circlr.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.audio.NoticeVoicePlayer;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.MyZan;
import com.syroza.circlr.bean.RoomMember;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.db.dao.MyZanDao;
import com.syroza.circlr.db.dao.NewFriendDao;
import com.syroza.circlr.db.dao.RoomMemberDao;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.UserCheckedActivity;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.live.LiveConstants;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.message.NewFriendActivity;
import com.syroza.circlr.ui.mucfile.XfileUtils;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.view.PullToRefreshSlideListView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What A's app (this one) does with the notices that reach it through prosody; B's phone is a plain
 * XMPP client, which also stands in for the server's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class XChatMessageListenerTest {
    /**
     * Suffix that turns a user id into A's bare jid; room jids use the muc subdomain of the same
     * host.
     */
    private static final String DOMAIN = "@xmpp.service.example";
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Seconds since the epoch, sent as timeSend. The type 906 time is in seconds too, which is why
     * its expected text multiplies by 1000 before formatting.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private String aId, aName, bId;
    private CoreService service;
    private XMPPTCPConnection bPhone;
    /**
     * Counts calls to the notice player's start. It is volatile because polling lambdas read it
     * while the app may play sounds from another thread.
     */
    private volatile int rings;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phoneA = Host.newPhone();
        JSONObject a = Host.register(phoneA, "secretA");
        aId = a.getString("userId");
        aName = a.getString("nickName");
        bId = Host.register(Host.newPhone(), "secretB").getString("userId");
        Host.loginAs(phoneA, "secretA");
        // the phone's speaker: counts the notice sounds
        ReflectionHelpers.setStaticField(NoticeVoicePlayer.class, "instance", new NoticeVoicePlayer() {
            @Override
            public void start() {
                rings++;
                super.start();
            }
        });
        service = Host.coreService();
        // A logs in with the MD5 of the same password registered above.
        service.getmConnectionManager().login(aId, Md5Util.toMD5("secretA"));
        bPhone = Host.xmppClient(bId, "secretB", "phone");
        // Tests start sending only after A's connection is authenticated.
        Host.waitFor(() -> service.isAuthenticated());
    }

    @After
    public void tearDown() throws Exception {
        bPhone.disconnect();
        service.onDestroy();
        // Clearing the field keeps this test's counting player, which writes to this instance's
        // rings, out of the next test.
        ReflectionHelpers.setStaticField(NoticeVoicePlayer.class, "instance", null);
    }

    /** What B's phone (or the server) sends to jid: type, content, B as sender, then key/value pairs. */
    private void send(String jid, Message.Type kind, int type, String content, Object... extra) throws Exception {
        JSONObject o = new JSONObject();
        o.put("type", type);
        o.put("content", content);
        o.put("fromUserId", bId);
        o.put("fromUserName", "B");
        o.put("timeSend", now);
        // extra is read in pairs, key at the even index and value after it; an odd count throws
        // ArrayIndexOutOfBoundsException. Pairs are put after the base fields, so one can override
        // them, as fromUserId "100" does for C's departure.
        for (int i = 0; i < extra.length; i += 2) {
            o.put((String) extra[i], extra[i + 1]);
        }
        Message x = new Message(jid, kind);
        // A random 32-character hex id per packet.
        x.setPacketID(UUID.randomUUID().toString().replace("-", ""));
        x.setBody(o.toJSONString());
        bPhone.sendPacket(x);
    }

    /** B's phone sends A a chat message. */
    private void send(int type, String content, Object... extra) throws Exception {
        // Sent as chat to A's bare jid; room notices use the other overload with the room jid and
        // groupchat.
        send(aId + DOMAIN, Message.Type.chat, type, content, extra);
    }

    private int state() {
        NewFriendMessage m = NewFriendDao.getInstance().getNewFriendById(aId, bId);
        // 0 when A holds no new-friend record for B.
        return m == null ? 0 : m.getState();
    }

    private void waitState(int state) throws Exception {
        Host.waitFor(() -> state() == state);
    }

    private Friend friend(String userId) {
        return FriendDao.getInstance().getFriend(aId, userId);
    }

    private Friend store(String userId, String name, int status, int roomFlag) {
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(userId);
        f.setNickName(name);
        f.setStatus(status);
        f.setRoomFlag(roomFlag);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    /** The content of the last message stored in A's conversation with userId ("" when none). */
    private String last(String userId) {
        ChatMessage m = ChatMessageDao.getInstance().getLastChatMessage(aId, userId);
        return m == null ? "" : m.getContent();
    }

    private void waitLast(String userId, String content) throws Exception {
        Host.waitFor(() -> content.equals(last(userId)));
    }

    /** The latest broadcast of that action, once it was sent. */
    private Intent broadcast(String action) throws Exception {
        // A one-element array is used because the lambda cannot assign a local. The loop keeps the
        // last match, so the latest broadcast wins. Robolectric keeps every broadcast sent, so an
        // earlier one of the same action satisfies the wait at once.
        Intent[] got = new Intent[1];
        Host.waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                got[0] = action.equals(i.getAction()) ? i : got[0];
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static MainActivity online() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) main.findViewById(R.id.tv_title_center);
        // Waits until the title reads the online string, so the conversation list is live before
        // notices are sent.
        Host.waitFor(() -> main.getString(R.string.JXMsgViewController_OnLine).equals(title.getText().toString()));
        return main;
    }

    /** The conversation list's row of userId: name, content and unread count (null while not shown). */
    private static String row(MainActivity main, String userId) {
        ListView list = ((PullToRefreshSlideListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The message tab's fragment is found with the tab's id as its tag. Its private
        // mFriendList is read by reflection to map list positions to user ids.
        List<Friend> friends = ReflectionHelpers.getField(main.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rb_tab_message)), "mFriendList");
        // Stops at the shorter of the data list and the adapter. While the view lags behind the
        // data, the row is reported missing rather than misread.
        for (int i = 0; i < friends.size() && i < list.getAdapter().getCount(); i++) {
            if (friends.get(i).getUserId().equals(userId)) {
                // Each row is rendered afresh with a null convertView. This gives, for example,
                // the new-friends name, "你好，我是B" and "1" joined by "|".
                View v = list.getAdapter().getView(i, null, list);
                return text(v, R.id.nick_name_tv) + "|" + text(v, R.id.content_tv) + "|" + text(v, R.id.num_tv);
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void friendRequestsAndRepliesShowUnderNewFriends() throws Exception {
        MainActivity main = online();
        send(500, "你好，我是B");
        // Type 500 sets A's new-friend record for B to state 11, and the 10001 row counts one
        // unread.
        waitState(11);
        Host.waitFor(() -> (app.getString(R.string.JXNewFriendVC_NewFirend) + "|你好，我是B|1").equals(row(main, "10001")));
        // Type 502 moves the state to 15 and also stores its text in A's conversation with B.
        send(502, "还记得我吗");
        waitState(15);
        waitLast(bId, "还记得我吗");
        // Type 501 carries no content; it moves the state to 13 and stores B as a friend with
        // status 2.
        send(501, null);
        waitState(13);
        assertEquals(2, friend(bId).getStatus());
        send(506, "推荐好友");
        // After these four notices, the 10001 row shows the type 506 text with three unread.
        Host.waitFor(() -> (app.getString(R.string.JXNewFriendVC_NewFirend) + "|推荐好友|3").equals(row(main, "10001")));

        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        // Opening NewFriendActivity clears the unread count of the 10001 entry.
        assertEquals(0, friend("10001").getUnReadNum());
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // B gets a single row although B sent several notices.
        assertEquals(1, list.getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("B", ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bId, started.getStringExtra("userId"));
    }

    @Test
    public void deletedBlacklistedAndRefusedRemoveTheFriend() throws Exception {
        // B starts as a stored friend with status 2, so the removals below can be seen.
        store(bId, "B", 2, 0);
        send(500, "你好");
        waitState(11);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("friend", friend(bId))).setup().get();
        // Type 505 closes the open chat with B, deletes B from A's friends and starts
        // MainActivity.
        send(505, null);
        Host.waitFor(chat::isFinishing);
        assertNull(friend(bId));
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // Type 508 brings B back with status 2 and BeFriendAndChat as content, at state 21.
        send(508, null);
        waitState(21);
        assertEquals(2, friend(bId).getStatus());
        assertEquals(app.getString(R.string.JXMessageObject_BeFriendAndChat), friend(bId).getContent());
        // Type 507 deletes B again at state 19 and broadcasts TYPE_DELALL flagged BLACK, naming B.
        send(507, null);
        waitState(19);
        assertNull(friend(bId));
        Intent black = broadcast("TYPE_DELALL");
        assertTrue(black.getBooleanExtra("BLACK", false));
        assertEquals(bId, black.getStringExtra("fromUserId"));
        // Type 509 restores B with status 2 at state 24.
        send(509, null);
        waitState(24);
        assertEquals(2, friend(bId).getStatus());
        // Type 504 removes B at state 25. The 10001 entry's content then reads B, yjjndtj and the
        // content given as the reason in brackets.
        send(504, "不认识");
        waitState(25);
        assertNull(friend(bId));
        assertEquals("B " + app.getString(R.string.yjjndtj) + "(" + app.getString(R.string.yuanyin) + "：不认识)",
                friend("10001").getContent());
    }

    @Test
    public void groupNoticesForARoomOfTheUser() throws Exception {
        // A random room name, so reruns never meet a room left on the server by an earlier run.
        String room = UUID.randomUUID().toString().replace("-", "");
        String jid = room + "@muc.xmpp.service.example";
        // B joins first, so B can watch A's nickname appear among the occupants.
        MultiUserChat bRoom = new MultiUserChat(bPhone, jid);
        bRoom.join("B");
        // Type 907 reaches A directly with the room in objectId. A stores the room with roomFlag 1
        // and its name, turns SHOW_READ on and joins under A's nickname.
        send(907, "周末群", "objectId", room, "fileName", "r1", "toUserId", aId, "toUserName", aName, "fileSize", 1);
        Host.waitFor(() -> friend(room) != null);
        assertEquals(1, friend(room).getRoomFlag());
        assertEquals("周末群", friend(room).getNickName());
        assertTrue(PreferenceUtils.getBoolean(app, "SHOW_READ" + room, false));
        Host.waitFor(() -> bRoom.getOccupants().contains(jid + "/" + aName));
        String joined = "B " + app.getString(R.string.JXMessageObject_InterFriend) + aName;
        waitLast(room, joined);

        MainActivity main = online();
        send(jid, Message.Type.groupchat, 902, "新群名", "objectId", room);
        String renamed = "B " + app.getString(R.string.JXMessageObject_UpdateRoomName) + "新群名";
        // Type 902 renames the room. The row then shows the new name, the rename text and two
        // unread.
        Host.waitFor(() -> ("新群名|" + renamed + "|2").equals(row(main, room)));
        Host.waitFor(() -> "新群名".equals(app.roomName));
        send(jid, Message.Type.groupchat, 901, "老B", "objectId", room, "toUserId", bId, "toUserName", "B");
        waitLast(room, "B " + app.getString(R.string.JXMessageObject_UpdateNickName) + "‘老B’");
        send(jid, Message.Type.groupchat, 905, "周六爬山", "objectId", room);
        waitLast(room, "B " + app.getString(R.string.JXMessageObject_AddNewAdv) + "周六爬山");
        // One hour ahead, in seconds; type 906 stores this value as the room's roomTalkTime.
        long until = now + 3600;
        send(jid, Message.Type.groupchat, 906, String.valueOf(until), "objectId", room, "toUserId", aId, "toUserName", aName);
        waitLast(room, "B " + app.getString(R.string.JXMessageObject_Yes) + aName
                + app.getString(R.string.JXMessageObject_SetGagWithTime) + XfileUtils.fromatTime(until * 1000, "MM-dd HH:mm"));
        assertEquals(until, friend(room).getRoomTalkTime());
        // Type 913 for A stores the inaa text and broadcasts TYPE_SEND_MANAGER naming A.
        send(jid, Message.Type.groupchat, 913, "1", "objectId", room, "toUserId", aId, "toUserName", aName);
        waitLast(room, aName + " " + app.getString(R.string.inaa));
        assertEquals(aId, broadcast("TYPE_SEND_MANAGER").getStringExtra("toUserId"));
        // Type 915 with content "0" stores qzgblydxx and turns SHOW_READ off for the room.
        send(jid, Message.Type.groupchat, 915, "0", "objectId", room);
        waitLast(room, app.getString(R.string.qzgblydxx));
        assertFalse(PreferenceUtils.getBoolean(app, "SHOW_READ" + room, true));
        // fromUserId is overridden to "100", so the departure is C's own and the text names C.
        send(jid, Message.Type.groupchat, 904, null, "objectId", room, "fromUserId", "100", "toUserId", "100", "toUserName", "C");
        waitLast(room, "C " + app.getString(R.string.QUIT_GROUP));

        // The same type 904 aimed at A sets the DELETE flag for room and A and groupStatus 1, and
        // A leaves the room on the server.
        send(jid, Message.Type.groupchat, 904, null, "objectId", room, "toUserId", aId, "toUserName", aName);
        Host.waitFor(() -> PreferenceUtils.getBoolean(app, "DELETE" + room + aId, false));
        assertEquals(1, friend(room).getGroupStatus());
        Host.waitFor(() -> !bRoom.getOccupants().contains(jid + "/" + aName));

        String roomId = friend(room).getRoomId(); // members are kept under the server's room id
        // A placeholder member, so an empty list afterwards shows the members were cleared.
        RoomMemberDao.getInstance().saveRoomMember(roomId, Collections.singletonList(new RoomMember()));
        // Type 903 arrives as a chat to A, not in the room. It clears the room's members, its
        // friend entry and its messages.
        send(903, null, "objectId", room, "toUserId", bId);
        Host.waitFor(() -> RoomMemberDao.getInstance().getRoomMember(roomId).isEmpty());
        assertNull(friend(room));
        assertEquals("", last(room));
    }

    @Test
    public void liveRoomNoticesAreBroadcast() throws Exception {
        // "live1" is never stored by A; each live type is only checked for its rebroadcast with
        // the given fields.
        send(906, "1", "objectId", "live1", "toUserId", aId, "toUserName", aName);
        Intent shutUp = broadcast(LiveConstants.LIVE_SEND_SHUT_UP);
        assertEquals("1", shutUp.getStringExtra("state"));
        assertEquals(aId, shutUp.getStringExtra("toUserId"));
        send(913, "1", "objectId", "live1", "toUserId", aId, "toUserName", aName);
        assertEquals(aId, broadcast(LiveConstants.LIVE_SEND_MANAGER).getStringExtra("toUserId"));
        send(904, null, "objectId", "live1", "toUserId", aId, "toUserName", aName);
        assertEquals(aId, broadcast(LiveConstants.LIVE_MEMBER_DELETE).getStringExtra("toUserId"));

        send(910, "弹幕", "objectId", "live1");
        Intent danmu = broadcast(LiveConstants.LIVE_DANMU_DRAWABLE);
        assertEquals("弹幕", danmu.getStringExtra("danmu"));
        assertEquals(bId, danmu.getStringExtra("fromUserId"));
        send(911, "玫瑰", "objectId", "live1");
        assertEquals("玫瑰", broadcast(LiveConstants.LIVE_SEND_GIFT).getStringExtra("gift"));
        send(914, null, "objectId", "live1", "toUserName", "C");
        assertTrue(broadcast(LiveConstants.LIVE_MEMBER_ADD).getStringExtra("content")
                .contains("C" + app.getString(R.string.jrlzbj)));
        send(918, "大家好", "objectId", "live1");
        assertTrue(broadcast("com.syroza.circlr.live.text").getStringExtra("content").contains("大家好"));
        // All four are sent first; broadcast() also finds earlier broadcasts, so the checks below
        // do not depend on arrival order.
        for (int type : new int[]{912, 916, 917, 919}) {
            send(type, null, "objectId", "live1");
        }
        for (String action : new String[]{LiveConstants.LIVE_SEND_LOVE_HEART, LiveConstants.LIVE_SEND_JB,
                LiveConstants.LIVE_SEND_JZSL, LiveConstants.LIVE_OUT_TIME}) {
            broadcast(action);
        }
    }

    @Test
    public void groupMuteJoinNoticesAndGroupFiles() throws Exception {
        String room = UUID.randomUUID().toString().replace("-", "");
        // A stored room with status 2 and roomFlag 1 for type 700 to name.
        store(room, "群", 2, 1);
        // Type 700 broadcasts open_not_send with state "1", plays one sound and stores nothing in
        // the room.
        send(700, null, "objectId", room);
        assertEquals("1", broadcast("open_not_send").getStringExtra("state"));
        assertEquals(1, rings);
        assertEquals("", last(room));
        // Type 703 lands in B's conversation as gxn, the quoted room name, then shyjtg.
        send(703, "周末群");
        waitLast(bId, app.getString(R.string.gxn) + "\"周末群\"" + app.getString(R.string.shyjtg));
        // fileSize supplies the count in type 705's text: quoted "B", xyq, 3, jrql.
        send(705, null, "objectId", room, "fileSize", 3);
        waitLast(room, "\"B\"" + app.getString(R.string.xyq) + 3 + app.getString(R.string.jrql));
        // Type 401 stores the upload text as the room's last message and friend content, and
        // broadcasts NEW_MEMBER_ADD.
        send(401, null, "objectId", room, "filePath", "a.txt");
        String upload = "B " + app.getString(R.string.JXMessage_fileUpload) + ":a.txt";
        waitLast(room, upload);
        assertEquals(upload, friend(room).getContent());
        broadcast("NEW_MEMBER_ADD");
    }

    @Test
    public void momentsLikesAndCommentsCountOnTheFindBadge() throws Exception {
        // 120 unread likes are stored before MainActivity starts, so the badge starts from 120.
        for (int i = 0; i < 120; i++) { // unread notices from before
            MyZan old = new MyZan();
            old.setLoginUserId(aId);
            MyZanDao.getInstance().addZan(old);
        }
        MainActivity main = online();
        // The badge view only exists once the find tab has been opened.
        main.findViewById(R.id.rb_tab_find).performClick();
        Host.waitFor(() -> main.findViewById(R.id.find_unRead_num) != null);
        TextView badge = (TextView) main.findViewById(R.id.find_unRead_num);
        // objectId holds the owner id, a type and the moment text, separated by commas. One notice
        // takes the badge from 120 to 121.
        send(301, null, "objectId", aId + ",1,我的动态,今天晴");
        Host.waitFor(() -> "121".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        MyZan like = new MyZan(); // the moment's text keeps its commas
        like.setLoginUserId(aId);
        like.setCricleuserid(aId);
        like.setType(1);
        like.setFromUserId(bId);
        like.setHuifu("101");
        assertEquals("我的动态,今天晴", MyZanDao.getInstance().queryZanByCricleIdAndType(like).getContent());
        send(302, "写得好", "objectId", aId + ",2,http://img");
        send(304, null, "objectId", aId + ",1,我的动态");
        // Types 302 and 304 add two more, giving 123.
        Host.waitFor(() -> "123".equals(badge.getText().toString()));
        // Type 27 broadcasts PingLun_Refresh with its content as commentId and raises the badge to
        // 124.
        send(27, "c1");
        assertEquals("c1", broadcast("PingLun_Refresh").getStringExtra("commentId"));
        Host.waitFor(() -> "124".equals(badge.getText().toString()));
    }

    @Test
    public void accountBanOpensTheNotice() throws Exception {
        // Type 702 starts UserCheckedActivity from the application with the content, and sets
        // mUserStatus to 7.
        send(702, "账号违规已封");
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCheckedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("账号违规已封", started.getStringExtra("content"));
        assertEquals(7, app.mUserStatus);
        // a phone (Android 8+) hands an implicit broadcast to no receiver of the manifest
        assertEquals(app.getPackageName(), broadcast("com.syroza.circlr.account").getPackage());
    }

    @Test
    public void strangerMutedAndBlacklistedSenders() throws Exception {
        PreferenceUtils.putBoolean(app, "ZHEN_DONG" + aId, true); // the privacy settings' vibration switch
        send(1, "陌生人你好");
        waitLast(bId, "陌生人你好");
        assertEquals(0, friend(bId).getStatus());
        // A stranger's message is stored with status 0, rings once and, with the switch on,
        // vibrates for 300 ms.
        Host.waitFor(() -> rings == 1 && shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 300);
        // MIAN_DR for B and A mutes B: the next message is stored but plays no sound, so rings
        // stays 1.
        PreferenceUtils.putBoolean(app, "MIAN_DR" + bId + aId, true);
        send(1, "别响");
        waitLast(bId, "别响");
        // With B's status at -1, the next chat message is not stored.
        FriendDao.getInstance().updateFriendStatus(aId, bId, -1);
        send(1, "拉黑后");
        // This type 201 notice goes out after the blocked message. Waiting for its inputing
        // broadcast gives the earlier message its turn before last(bId) is checked.
        send(201, null);
        broadcast("inputing");
        assertEquals("别响", last(bId));
        assertEquals(1, rings);
    }
}
