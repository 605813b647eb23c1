package com.syroza.circlr.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.util.DES;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.view.ChatContentView;
import com.syroza.circlr.xmpp.CoreService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M7–M13: A's chat (this app) with B, whose phone is a plain XMPP client, through prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String KEY = "12345678";
    private final MyApplication app = MyApplication.getInstance();
    private String aId, bId, bName;
    private CoreService service;
    private XMPPTCPConnection bPhone;
    private PacketCollector bInbox;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phoneA = Host.newPhone();
        aId = Host.register(phoneA, "secretA").getString("userId");
        JSONObject b = Host.register(Host.newPhone(), "secretB");
        bId = b.getString("userId");
        bName = b.getString("nickName");
        Host.loginAs(phoneA, "secretA");
        service = Host.coreService();
        service.getmConnectionManager().login(aId, Md5Util.toMD5("secretA"));
        bPhone = Host.xmppClient(bId, "secretB", "phone");
        bInbox = bPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        Host.waitFor(() -> service.isAuthenticated());
    }

    @After
    public void tearDown() throws Exception {
        bPhone.disconnect();
        service.onDestroy();
    }

    /** A's chat with B, A's friend (status 2) or on A's blacklist (-1). */
    private ChatActivity open(int status) {
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(bId);
        f.setNickName(bName);
        f.setStatus(status);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", f))
                .setup().get();
    }

    private static List<ChatMessage> shown(ChatActivity chat) {
        return ((ChatContentView) chat.findViewById(R.id.chat_content_view)).getDatas();
    }

    private static ChatMessage last(ChatActivity chat) {
        List<ChatMessage> list = shown(chat);
        return list.isEmpty() ? new ChatMessage() : list.get(list.size() - 1);
    }

    /** The row the chat draws for message i. */
    private static View row(ChatActivity chat, int i) {
        ChatContentView list = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static EditText edit(ChatActivity chat) {
        return (EditText) chat.findViewById(R.id.chat_bottom_edit);
    }

    private static void type(ChatActivity chat, String text) {
        edit(chat).setText(text);
        chat.findViewById(R.id.chat_bottom_send).performClick();
    }

    private String bSends(int type, String content) throws Exception {
        return Host.sendChat(bPhone, bId, aId, type, content, 0);
    }

    /** The next message of that type that B's phone receives. */
    private ChatMessage bGets(int type) {
        for (Message x; (x = (Message) bInbox.nextResult(10000)) != null; ) {
            ChatMessage m = new ChatMessage(x.getBody());
            if (m.getType() == type) {
                return m;
            }
        }
        throw new AssertionError("B got no message of type " + type);
    }

    @Test
    public void sendsTextGifAndCollection() throws Exception {
        ChatActivity chat = open(2);
        assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_send).getVisibility());
        chat.sendText("");
        assertTrue(shown(chat).isEmpty());

        type(chat, "你好 B");
        assertEquals("你好 B", bGets(1).getContent());
        assertEquals("", edit(chat).getText().toString());
        Host.waitFor(() -> last(chat).getMessageState() == 1);
        assertEquals("送达", text(row(chat, 0), R.id.chat_item_state));
        assertEquals("你好 B", ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getContent());

        chat.findViewById(R.id.chat_bottom_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("smile.gif", bGets(5).getContent());
        chat.findViewById(R.id.chat_bottom_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        AlertDialog collection = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(collection).getView()).setText(Host.API + "files/a.png");
        collection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Host.API + "files/a.png", bGets(2).getContent());
        assertEquals(3, shown(chat).size());
    }

    @Test
    public void blacklistedFriendIsNotSentTo() {
        type(open(-1), "你好");
        assertEquals(app.getString(R.string.yjrhmd), ShadowToast.getTextOfLatestToast());
        assertNull(ChatMessageDao.getInstance().getLastChatMessage(aId, bId));
    }

    @Test
    public void encryptedMessagesArriveReadable() throws Exception {
        PreferenceUtils.putString(app, "isEncrypt", "true");
        ChatActivity chat = open(2);
        type(chat, "秘密 消息");
        ChatMessage got = bGets(1);
        assertEquals(1, got.getIsEncrypt());
        assertEquals("秘密 消息", DES.decryptDES(got.getContent(), KEY));
        assertEquals("秘密 消息", text(row(chat, 0), R.id.chat_item_text));

        Host.sendChat(bPhone, bId, aId, 1, DES.encryptDES("回信", KEY), 1);
        Host.waitFor(() -> "回信".equals(last(chat).getContent()));
    }

    @Test
    public void receivedMessagesShowLiveAndReadReceiptsGoBothWays() throws Exception {
        ChatActivity chat = open(2);
        String id = bSends(1, "在吗");
        Host.waitFor(() -> "在吗".equals(last(chat).getContent()));
        assertEquals("在吗", text(row(chat, 0), R.id.chat_item_text));
        assertEquals(id, bGets(26).getContent());
        assertEquals(bId, ChatMessageDao.getInstance().findMsgById(aId, bId, id).getFromUserId());

        type(chat, "在");
        bSends(26, bGets(1).getPacketId());
        Host.waitFor(() -> last(chat).isSendRead());
        assertEquals("已读", text(row(chat, 1), R.id.chat_item_state));
    }

    @Test
    public void typingAndShake() throws Exception {
        PreferenceUtils.putBoolean(app, "INPUT_STATE" + aId, true);
        ChatActivity chat = open(2);
        TextView title = (TextView) chat.findViewById(R.id.tv_title_center);
        String online = bName + "(" + app.getString(R.string.JX_OnLine) + ")";
        Host.waitFor(() -> online.equals(title.getText().toString()));
        edit(chat).setText("打");
        bGets(201);

        // a third user typing to A does not show in B's chat
        String cId = Host.register(Host.newPhone(), "secretC").getString("userId");
        XMPPTCPConnection cPhone = Host.xmppClient(cId, "secretC", "phone");
        Host.sendChat(cPhone, cId, aId, 201, null, 0);
        Host.sendChat(cPhone, cId, aId, 1, "C 的消息", 0);
        Host.waitFor(() -> ChatMessageDao.getInstance().getLastChatMessage(aId, cId) != null);
        cPhone.disconnect();
        assertEquals(online, title.getText().toString());

        bSends(201, null);
        Host.waitFor(() -> app.getString(R.string.JX_Entering).equals(title.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.zzsr), title.getText().toString());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(online, title.getText().toString());

        bSends(1, "在吗");
        bSends(83, "");
        String tip = bId + app.getString(R.string.lql) + app.getString(R.string.your) + app.getString(R.string.dhb);
        Host.waitFor(() -> tip.equals(last(chat).getContent()));
        assertEquals(tip, text(row(chat, 1), R.id.chat_item_tip));
        assertEquals(10, ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getType());
    }

    @Test
    public void recallOnBothSides() throws Exception {
        ChatActivity chat = open(2);
        type(chat, "说错了");
        String mine = bGets(1).getPacketId();
        Host.waitFor(() -> last(chat).getMessageState() == 1);
        row(chat, 0).findViewById(R.id.chat_item_bubble).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Host.waitFor(() -> last(chat).getType() == 10);
        assertEquals(app.getString(R.string.JX_AlreadyWithdraw), text(row(chat, 0), R.id.chat_item_tip));
        assertEquals(mine, bGets(202).getContent());

        String id = bSends(1, "发错了");
        Host.waitFor(() -> "发错了".equals(last(chat).getContent()));
        row(chat, 1);
        bGets(26); // read
        bSends(202, id);
        Host.waitFor(() -> last(chat).getType() == 10);
        assertEquals(bId + " " + app.getString(R.string.JX_OtherWithdraw), text(row(chat, 1), R.id.chat_item_tip));
        assertEquals(id, bGets(26).getContent());
    }

    @Test
    public void sendWhileOfflineOffersReconnect() throws Exception {
        ChatActivity chat = open(2);
        service.logoutWithOutStopSelf();
        Host.waitFor(() -> !service.isAuthenticated());
        type(chat, "离线时");
        android.support.v7.app.AlertDialog offline = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.you_are_offline),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown(chat).isEmpty());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> service.isAuthenticated());
        chat.findViewById(R.id.chat_bottom_send).performClick();
        assertEquals("离线时", bGets(1).getContent());
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        ChatMessage failed = new ChatMessage("{\"type\":1,\"content\":\"重发我\",\"packetId\":\"f" + aId + "\"}");
        failed.setFromUserId(aId);
        failed.setMessageState(2);
        ChatMessageDao.getInstance().saveNewSingleChatMessage(aId, bId, failed);
        ChatActivity chat = open(2);
        Host.waitFor(() -> shown(chat).size() == 1);
        assertEquals("重发", text(row(chat, 0), R.id.chat_item_state));
        row(chat, 0).findViewById(R.id.chat_item_state).performClick();
        assertEquals("重发我", bGets(1).getContent());
        Host.waitFor(() -> ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getMessageState() == 1);
    }

    @Test
    public void historyComesFromTheArchiveAndPullLoadsAgain() throws Exception {
        XMPPTCPConnection aPc = Host.xmppClient(aId, "secretA", "pc"); // A's other phone
        Host.sendChat(aPc, aId, bId, 1, "电脑上发的", 0);
        bGets(1);
        AppConfig config = app.getConfig();
        String url = config.GET_CHAT_MSG;
        config.GET_CHAT_MSG = "http://localhost:1/GET_CHAT_MSG";
        ChatActivity chat = open(2); // the first load fails
        config.GET_CHAT_MSG = url;
        assertTrue(shown(chat).isEmpty());

        ChatContentView list = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
        Host.waitFor(() -> shown(chat).size() == 1);
        assertTrue(last(chat).isMySend());
        assertEquals("电脑上发的", text(row(chat, 0), R.id.chat_item_text));

        Host.sendChat(aPc, aId, bId, 1, "又发一条", 0);
        bGets(1);
        aPc.disconnect();
        ChatActivity again = open(2);
        Host.waitFor(() -> "又发一条".equals(last(again).getContent()) && shown(again).size() == 2);
    }

    @Test
    public void draftIsKeptAndRestored() {
        ChatActivity chat = open(2);
        edit(chat).setText("明天 见");
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals("&8824明天 见", FriendDao.getInstance().getFriend(aId, bId).getContent());
        assertEquals("明天 见", edit(open(2)).getText().toString());
    }

    @Test
    public void readAndBurnToggleShowsItsTip() throws Exception {
        ChatActivity chat = open(2);
        chat.findViewById(R.id.cb_title_right).performClick();
        assertEquals(app.getString(R.string.JX_ReadDeleteTip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        chat.sendCollection(Host.API + "files/b.png");
        assertEquals(1, bGets(2).getIsReadDel());
    }
}
