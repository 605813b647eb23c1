/*
 * Runs A's side of a one-to-one chat in the app against a live XMPP server. B is a separate XMPP
 * connection whose collector records every message B receives. setUp registers both users, logs A
 * in through the app's CoreService and waits for authentication. tearDown disconnects B, destroys
 * the service and clears the location properties some tests set. Most tests open the chat with
 * open, act on A's screen, then read what reached B through bGets, which discards messages of
 * other types while it waits. The nested MediaStoreHost provider supplies the media files that the
 * video and file pickers list.
 */
package com.syroza.circlr.ui.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.syroza.binsky.ui.activity.assets.TransferActivity;
import com.syroza.binsky.ui.activity.map.BaseMapActivity;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.me.LocalVideoActivity;
import com.syroza.circlr.ui.mucfile.XfileUtils;
import com.syroza.circlr.util.DES;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.video.MessageEventGpu;
import com.syroza.circlr.view.ChatContentView;
import com.syroza.circlr.xmpp.CoreService;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A's chat (this app) with B, whose phone is a plain XMPP client,
 * through prosody and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The DES key used on both sides in these tests: A's encrypted messages decrypt with it, and B
     * encrypts its replies with it.
     */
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
        // The XMPP login is given the MD5 of A's password, not the plain password.
        service.getmConnectionManager().login(aId, Md5Util.toMD5("secretA"));
        // B connects under the phone resource. Its collector is created before any test step, so
        // no message sent to B can be missed.
        bPhone = Host.xmppClient(bId, "secretB", "phone");
        bInbox = bPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        // Tests start only once A's service is authenticated, so the first send is not refused as
        // offline.
        Host.waitFor(() -> service.isAuthenticated());
    }

    @After
    public void tearDown() throws Exception {
        bPhone.disconnect();
        service.onDestroy();
        // The location properties are cleared so a place set by one test cannot leak into the
        // next.
        for (String k : new String[]{"latitude", "longitude", "address"}) {
            System.clearProperty("circlr.location." + k);
        }
    }

    /** A's contact, stored as the friend list keeps it. */
    private Friend friend(String userId, String name, int status) {
        // The contact is stored before it is returned, so the chat finds in the database the same
        // row its intent carries.
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(userId);
        f.setNickName(name);
        f.setStatus(status);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    /** A's chat with B, A's friend (status 2) or on A's blacklist (-1). */
    /** Opens the chat with B and waits for its history answer (a message arriving meanwhile would race it). */
    private ChatActivity open(int status) throws Exception {
        // mHasMoreData is read by reflection. Once it is false, the history request has answered,
        // so messages arriving afterwards cannot be mixed into the loaded history.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("friend", friend(bId, bName, status))).setup().get();
        Host.waitFor(() -> !ReflectionHelpers.<Boolean>getField(chat, "mHasMoreData"));
        return chat;
    }

    private static List<ChatMessage> shown(ChatActivity chat) {
        // The messages the chat view holds, in display order, whether or not they are drawn.
        return ((ChatContentView) chat.findViewById(R.id.chat_content_view)).getDatas();
    }

    private static ChatMessage last(ChatActivity chat) {
        List<ChatMessage> list = shown(chat);
        // With nothing shown, this returns an empty ChatMessage, so polling conditions can call
        // its getters instead of failing on an empty list.
        return list.isEmpty() ? new ChatMessage() : list.get(list.size() - 1);
    }

    /** The row the chat draws for message i. */
    private static View row(ChatActivity chat, int i) {
        // Asks the adapter for a freshly built row, offset past the list's header views. The row
        // follows the current data even when the list has not drawn it.
        ChatContentView list = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The row the list has drawn on screen for message i. */
    private static View drawn(ChatActivity chat, int i) {
        // Finds the child actually on screen by correcting for headers and the first visible
        // position. It is null while that message is scrolled out or not yet drawn.
        ChatContentView list = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static EditText edit(ChatActivity chat) {
        return (EditText) chat.findViewById(R.id.chat_bottom_edit);
    }

    private static void type(ChatActivity chat, String text) {
        // The send button is hidden while the input is empty, so the text is set before the button
        // is tapped.
        edit(chat).setText(text);
        chat.findViewById(R.id.chat_bottom_send).performClick();
    }

    private String bSends(int type, String content) throws Exception {
        // Returns the packet id B used, which later read receipts and recalls refer to. The final
        // 0 is the flag other tests set to 1 when the content is DES-encrypted.
        return Host.sendChat(bPhone, bId, aId, type, content, 0);
    }

    /** The next message of that type that B's phone receives (the main looper runs meanwhile). */
    private ChatMessage bGets(int type) throws Exception {
        // Reads from B's shared collector, so messages of other types that arrive first are
        // consumed and lost to later calls.
        return gets(bInbox, type);
    }

    private static ChatMessage gets(PacketCollector inbox, int type) throws Exception {
        // A one-element array lets the polling lambda hand back what it found. Each body is parsed
        // as a ChatMessage, and the loop stops at the first one of the wanted type.
        ChatMessage[] got = new ChatMessage[1];
        Host.waitFor(() -> {
            for (Message x; got[0] == null && (x = (Message) inbox.pollResult()) != null; ) {
                ChatMessage m = new ChatMessage(x.getBody());
                got[0] = m.getType() == type ? m : null;
            }
            return got[0] != null;
        });
        return got[0];
    }

    @Test
    public void sendsTextGifAndCollection() throws Exception {
        ChatActivity chat = open(2);
        // The send button stays hidden on an empty input, and sending an empty string adds
        // nothing.
        assertEquals(View.GONE, chat.findViewById(R.id.chat_bottom_send).getVisibility());
        chat.sendText("");
        assertTrue(shown(chat).isEmpty());

        type(chat, "你好 B");
        // The typed text reaches B as a type-1 message, and the input is emptied once it is sent.
        assertEquals("你好 B", bGets(1).getContent());
        assertEquals("", edit(chat).getText().toString());
        // State 1 is the delivered state, which the row shows as 送达. The pair's last stored
        // message must be the same text.
        Host.waitFor(() -> last(chat).getMessageState() == 1);
        assertEquals("送达", text(row(chat, 0), R.id.chat_item_state));
        assertEquals("你好 B", ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getContent());

        // Face panel item 0 sends a type-5 GIF. Item 4 asks for an image URL and sends it as a
        // type-2 image.
        chat.findViewById(R.id.chat_bottom_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("smile.gif", bGets(5).getContent());
        chat.findViewById(R.id.chat_bottom_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        AlertDialog collection = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(collection).getView()).setText(Host.API + "files/a.png");
        collection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work started by the dialog button finish before B's
        // inbox is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Host.API + "files/a.png", bGets(2).getContent());
        // Three bubbles: the text, the GIF and the image.
        assertEquals(3, shown(chat).size());
    }

    @Test
    public void blacklistedFriendIsNotSentTo() throws Exception {
        // Status -1 puts B on A's blacklist, so the send is refused with a toast and nothing is
        // stored.
        type(open(-1), "你好");
        assertEquals(app.getString(R.string.yjrhmd), ShadowToast.getTextOfLatestToast());
        assertNull(ChatMessageDao.getInstance().getLastChatMessage(aId, bId));
    }

    @Test
    public void encryptedMessagesArriveReadable() throws Exception {
        // The encryption preference is set before the chat is built, so the chat starts with it
        // on.
        PreferenceUtils.putString(app, "isEncrypt", "true");
        ChatActivity chat = open(2);
        type(chat, "秘密 消息");
        ChatMessage got = bGets(1);
        // B receives isEncrypt 1 and content that decrypts with KEY, while A's own bubble shows
        // the plain text.
        assertEquals(1, got.getIsEncrypt());
        assertEquals("秘密 消息", DES.decryptDES(got.getContent(), KEY));
        assertEquals("秘密 消息", text(row(chat, 0), R.id.chat_item_text));

        // A reply that B encrypted is shown to A decrypted.
        Host.sendChat(bPhone, bId, aId, 1, DES.encryptDES("回信", KEY), 1);
        Host.waitFor(() -> "回信".equals(last(chat).getContent()));
    }

    @Test
    public void receivedMessagesShowLiveAndReadReceiptsGoBothWays() throws Exception {
        ChatActivity chat = open(2);
        // A message from B shows up live in the open chat. Because the chat is open, A answers
        // with a type-26 receipt whose content is B's packet id, and the stored copy is credited
        // to B.
        String id = bSends(1, "在吗");
        Host.waitFor(() -> "在吗".equals(last(chat).getContent()));
        assertEquals("在吗", text(row(chat, 0), R.id.chat_item_text));
        assertEquals(id, bGets(26).getContent());
        assertEquals(bId, ChatMessageDao.getInstance().findMsgById(aId, bId, id).getFromUserId());

        type(chat, "在");
        // B acknowledges A's reply with its own receipt. The drawn row is read so the test sees
        // the state the screen shows, first 送达 and then 已读.
        bSends(26, bGets(1).getPacketId());
        Host.waitFor(() -> drawn(chat, 1) != null && "送达".equals(text(drawn(chat, 1), R.id.chat_item_state)));
        Host.waitFor(() -> "已读".equals(text(drawn(chat, 1), R.id.chat_item_state)));
    }

    @Test
    public void typingAndShake() throws Exception {
        // The per-user INPUT_STATE preference turns typing notices on. With it set, editing the
        // input sends B a type-201 message.
        PreferenceUtils.putBoolean(app, "INPUT_STATE" + aId, true);
        ChatActivity chat = open(2);
        TextView title = (TextView) chat.findViewById(R.id.tv_title_center);
        String online = bName + "(" + app.getString(R.string.JX_OnLine) + ")";
        // The title is B's name with the online mark once B's online state is known.
        Host.waitFor(() -> online.equals(title.getText().toString()));
        edit(chat).setText("打");
        bGets(201);

        // a third user typing to A does not show in B's chat
        String cId = Host.register(Host.newPhone(), "secretC").getString("userId");
        XMPPTCPConnection cPhone = Host.xmppClient(cId, "secretC", "phone");
        Host.sendChat(cPhone, cId, aId, 201, null, 0);
        Host.sendChat(cPhone, cId, aId, 1, "C 的消息", 0);
        // Waiting until C's text is stored shows that C's earlier typing notice has already been
        // handled, so the title check after it means something.
        Host.waitFor(() -> ChatMessageDao.getInstance().getLastChatMessage(aId, cId) != null);
        cPhone.disconnect();
        assertEquals(online, title.getText().toString());

        bSends(201, null);
        // B's typing notice shows JX_Entering first. The virtual clock is then moved on: after one
        // second the title shows zzsr, and after seven more it is back to online.
        Host.waitFor(() -> app.getString(R.string.JX_Entering).equals(title.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.zzsr), title.getText().toString());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(online, title.getText().toString());

        bSends(1, "在吗");
        // After a text, B's type-83 message becomes a type-10 tip made of B's id and three string
        // resources, stored as the pair's last message.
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
        // Long-press menu item 4 recalls A's delivered message. The bubble becomes a type-10 tip,
        // and B receives a type-202 message naming the recalled packet id.
        row(chat, 0).findViewById(R.id.chat_item_bubble).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Host.waitFor(() -> last(chat).getType() == 10);
        assertEquals(app.getString(R.string.JX_AlreadyWithdraw), text(row(chat, 0), R.id.chat_item_tip));
        assertEquals(mine, bGets(202).getContent());

        String id = bSends(1, "发错了");
        Host.waitFor(() -> "发错了".equals(last(chat).getContent()));
        // B's message row is built before the test waits for the read receipt B expects.
        row(chat, 1);
        bGets(26); // read
        // When B recalls its message, A's bubble turns into a tip starting with B's id, followed
        // by one more receipt for the same packet id.
        bSends(202, id);
        Host.waitFor(() -> last(chat).getType() == 10);
        assertEquals(bId + " " + app.getString(R.string.JX_OtherWithdraw), text(row(chat, 1), R.id.chat_item_tip));
        assertEquals(id, bGets(26).getContent());
    }

    @Test
    public void sendWhileOfflineOffersReconnect() throws Exception {
        ChatActivity chat = open(2);
        // The service logs out but keeps running, so the chat stays open while A is offline.
        service.logoutWithOutStopSelf();
        Host.waitFor(() -> !service.isAuthenticated());
        type(chat, "离线时");
        // A send while offline shows the offline dialog and adds no bubble. Its positive button
        // reconnects.
        android.support.v7.app.AlertDialog offline = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.you_are_offline),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown(chat).isEmpty());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> service.isAuthenticated());
        // The text is still in the input after the refusal, so tapping send alone delivers it once
        // A is back online.
        chat.findViewById(R.id.chat_bottom_send).performClick();
        assertEquals("离线时", bGets(1).getContent());
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        // A stored message in state 2, with a packet id built from A's id, shows the resend mark
        // when the chat opens.
        ChatMessage failed = new ChatMessage("{\"type\":1,\"content\":\"重发我\",\"packetId\":\"f" + aId + "\"}");
        failed.setFromUserId(aId);
        failed.setMessageState(2);
        ChatMessageDao.getInstance().saveNewSingleChatMessage(aId, bId, failed);
        ChatActivity chat = open(2);
        Host.waitFor(() -> shown(chat).size() == 1);
        assertEquals("重发", text(row(chat, 0), R.id.chat_item_state));
        service.logoutWithOutStopSelf();
        Host.waitFor(() -> !service.isAuthenticated());
        row(chat, 0).findViewById(R.id.chat_item_state).performClick(); // offline: it can't start
        android.support.v7.app.AlertDialog offline = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("重发", text(row(chat, 0), R.id.chat_item_state));
        // After reconnecting, the same tap on the state view sends the message again, and the
        // stored state becomes 1.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> service.isAuthenticated());
        row(chat, 0).findViewById(R.id.chat_item_state).performClick();
        assertEquals("重发我", bGets(1).getContent());
        Host.waitFor(() -> ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getMessageState() == 1);
    }

    @Test
    public void historyComesFromTheArchiveAndPullLoadsAgain() throws Exception {
        XMPPTCPConnection aPc = Host.xmppClient(aId, "secretA", "pc"); // A's other phone
        // A message sent from A's second resource can reach this chat only through the history
        // request.
        Host.sendChat(aPc, aId, bId, 1, "电脑上发的", 0);
        bGets(1);
        AppConfig config = app.getConfig();
        String url = config.GET_CHAT_MSG;
        // The history URL is pointed at a port that refuses connections, so opening the chat shows
        // the network toast and an empty list.
        config.GET_CHAT_MSG = "http://localhost:1/GET_CHAT_MSG";
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("friend", friend(bId, bName, 2))).setup().get(); // the first load fails
        Host.toast("网络异常");
        assertTrue(shown(chat).isEmpty());

        ChatContentView list = (ChatContentView) chat.findViewById(R.id.chat_content_view);
        ShadowToast.reset();
        // Each pull repeats the history request. After the URL is restored, the archived message
        // appears as sent by A.
        pullDown(list); // fails too: told, and the header lets go
        Host.toast("网络异常");
        config.GET_CHAT_MSG = url;
        pullDown(list);
        Host.waitFor(() -> shown(chat).size() == 1);
        assertTrue(last(chat).isMySend());
        assertEquals("电脑上发的", text(row(chat, 0), R.id.chat_item_text));

        Host.sendChat(aPc, aId, bId, 1, DES.encryptDES("又发一条", KEY), 1); // the archive keeps the encrypted copy
        bGets(1);
        aPc.disconnect();
        ChatActivity again = open(2);
        // A newly opened chat lists both archived messages, the second one decrypted.
        Host.waitFor(() -> "又发一条".equals(last(again).getContent()) && shown(again).size() == 2);

        config.GET_CHAT_MSG = "http://localhost:1/GET_CHAT_MSG"; // no server: the stored history shows
        ChatActivity offline = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("friend", friend(bId, bName, 2))).setup().get();
        // The URL is restored right after setup, so the chat's request has already met the failing
        // one and later tests get the real one.
        config.GET_CHAT_MSG = url;
        Host.waitFor(() -> shown(offline).size() == 2);
    }

    private static void pullDown(ChatContentView list) {
        // A press at y 10, a move to y 400 and a release, all at x 50, drag the list down by 390
        // pixels to pull its header.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void historyKeepsTheSendOrderAndLeavesOutReadReceipts() throws Exception {
        XMPPTCPConnection aPc = Host.xmppClient(aId, "secretA", "pc");
        // Five texts go out from A's second resource, so the app sees them only through history.
        for (int i = 0; i < 5; i++) {
            Host.sendChat(aPc, aId, bId, 1, "第" + i + "条", 0);
        }
        aPc.disconnect();
        String fourth = null;
        for (int i = 0; i < 5; i++) {
            // Each pass keeps the latest id, so after the loop fourth holds the id of the fifth
            // message received, 第4条.
            fourth = bGets(1).getPacketId();
        }
        bSends(26, fourth); // B has read them
        // The IsRead broadcast shows that A's app handled B's receipt before the chat opens.
        Host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "IsRead".equals(i.getAction())));
        ChatActivity chat = open(2);
        Host.waitFor(() -> shown(chat).size() >= 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("第" + i + "条", text(row(chat, i), R.id.chat_item_text));
        }
        // Exactly five bubbles in send order: the receipt is not shown as a message of its own.
        assertEquals(5, shown(chat).size());
        assertEquals("第4条", ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getContent());
    }

    @Test
    public void draftIsKeptAndRestored() throws Exception {
        ChatActivity chat = open(2);
        edit(chat).setText("明天 见\n不见不散");
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // Going back saves the draft into B's friend row, stored with &8824 in front of the text.
        assertEquals("&8824明天 见\n不见不散", FriendDao.getInstance().getFriend(aId, bId).getContent());
        ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("friend", friend(bId, bName, 2))).setup();
        // Reopening puts the draft back in the input, with its newline now as CRLF.
        assertEquals("明天 见\r\n不见不散", edit(again.get()).getText().toString());
        again.get().findViewById(R.id.chat_bottom_send).performClick();
        again.pause().resume(); // back from another screen: the sent draft does not return
        // Once the draft has been sent, a pause and resume must not put it back.
        assertEquals("", edit(again.get()).getText().toString());
    }

    @Test
    public void clearedRemarkShowsTheNickname() throws Exception {
        Friend f = friend(bId, bName, 2);
        f.setRemarkName(""); // the user cleared the remark
        // Both the Friend in the intent and the stored row hold an empty remark, and the title
        // must fall back to the nickname.
        FriendDao.getInstance().setRemarkName(aId, bId, "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("friend", f)).setup().get();
        assertTrue(((TextView) chat.findViewById(R.id.tv_title_center)).getText().toString().startsWith(bName));
    }

    @Test
    public void readAndBurnToggleShowsItsTip() throws Exception {
        ChatActivity chat = open(2);
        // cb_title_right turns on read-and-burn, which is announced by a tip dialog.
        chat.findViewById(R.id.cb_title_right).performClick();
        assertEquals(app.getString(R.string.JX_ReadDeleteTip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        chat.sendCollection(Host.API + "files/b.png");
        // With it on, both an image and a text reach B with isReadDel 1.
        assertEquals(1, bGets(2).getIsReadDel());
        type(chat, "看完就删");
        assertEquals(1, bGets(1).getIsReadDel());
    }

    // ---------------------------------------------------------------- attachments and tools

    /** An image file of that size, as a camera or the gallery holds it. */
    private static File image(File file, int width, int height) throws Exception {
        // Writes a blank RGB image in the format named by the file extension, creating any missing
        // parent folders.
        file.getParentFile().mkdirs();
        String name = file.getName();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    private File image(String name, int width, int height) throws Exception {
        // Places the image under the app's external files directory.
        return image(new File(app.getExternalFilesDir(null), name), width, height);
    }

    /** What the API stand-in serves at that URL. */
    private static byte[] fetch(String url) throws Exception {
        // Downloads the bytes behind a URL a message carries, so an upload can be compared byte
        // for byte with its source.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static void tool(ChatActivity chat, int id) {
        // The tools panel has to be opened before any of its tools can be tapped.
        chat.findViewById(R.id.chat_bottom_more).performClick();
        chat.findViewById(id).performClick();
    }

    @Test
    public void picturesFromGalleryCameraAndEditorAreUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ChatActivity chat = open(2);
        File gif = image("a.gif", 30, 20);
        tool(chat, R.id.im_photo_tv);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        // The picker answers with two paths, a 2000x1000 JPEG and the GIF, through the gallery
        // activity's own result.
        Activity gallery = Robolectric.buildActivity(PhotoPickerActivity.class, picker.putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(image("big.jpg", 2000, 1000).getPath(), gif.getPath())))).create().get();
        shadowOf(chat).receiveResult(picker, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ChatMessage first = bGets(2), second = bGets(2);
        // The two sends can arrive in either order, so the GIF is told apart by its width, 30.
        ChatMessage sentGif = "30".equals(first.getLocation_x()) ? first : second;
        ChatMessage jpg = sentGif == first ? second : first;
        assertArrayEquals(Files.readAllBytes(gif.toPath()), fetch(sentGif.getContent()));
        assertEquals("20", sentGif.getLocation_y());
        // The GIF is uploaded unchanged, while the 2000x1000 JPEG arrives as 1000x500: its width
        // is cut to 1000 with the ratio kept.
        assertEquals("1000", jpg.getLocation_x());
        assertEquals("500", jpg.getLocation_y());
        assertEquals(1000, ImageIO.read(new ByteArrayInputStream(fetch(jpg.getContent()))).getWidth());

        tool(chat, R.id.im_camera_tv);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a 640x480 image to the camera's output URI, then answers RESULT_OK with
        // no data intent.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("640", bGets(2).getLocation_x());

        // An edited picture arrives as a MessageEventGpu on EventBus and is sent like a picked
        // one.
        EventBus.getDefault().post(new MessageEventGpu(image("edited.png", 300, 200).getPath()));
        assertEquals("300", bGets(2).getLocation_x());
    }

    @Test
    public void failedUploadMarksTheBubbleAndResendUploadsAgain() throws Exception {
        ChatActivity chat = open(2);
        AppConfig config = app.getConfig();
        String url = config.UPLOAD_URL;
        // With the upload URL refusing connections, the image bubble ends in state 2 and is stored
        // that way.
        config.UPLOAD_URL = "http://localhost:1/UPLOAD_URL";
        EventBus.getDefault().post(new MessageEventGpu(image("fail.png", 50, 40).getPath()));
        Host.waitFor(() -> last(chat).getMessageState() == 2);
        config.UPLOAD_URL = url;
        assertEquals(2, ChatMessageDao.getInstance().getLastChatMessage(aId, bId).getMessageState());
        // After the URL is restored, tapping the state view uploads the same 50-pixel-wide image
        // again, and the message ends in state 1.
        row(chat, 0).findViewById(R.id.chat_item_state).performClick();
        assertEquals(50, ImageIO.read(new ByteArrayInputStream(fetch(bGets(2).getContent()))).getWidth());
        Host.waitFor(() -> last(chat).getMessageState() == 1);
    }

    @Test
    public void voiceNoteIsRecordedAndUploaded() throws Exception {
        ChatActivity chat = open(2);
        // The voice button shows the record button; a press and a later release on it make one
        // note.
        chat.findViewById(R.id.chat_bottom_voice).performClick();
        View record = chat.findViewById(R.id.chat_bottom_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] amr = "#!AMR\n voice".getBytes();
        // The recorder is read by reflection from chat_bottom_view so the test can write AMR bytes
        // to its output path while recording.
        MediaRecorder recorder = ReflectionHelpers.getField(chat.findViewById(R.id.chat_bottom_view), "mRecorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), amr); // the microphone records
        // The sleep makes the real time between press and release exceed one second, and the
        // note's timeLen is then at least 1.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        ChatMessage got = bGets(3);
        assertTrue(got.getTimeLen() >= 1);
        assertArrayEquals(amr, fetch(got.getContent()));
        assertEquals("[语音] " + got.getTimeLen() + "\"", text(row(chat, 0), R.id.chat_item_text));
    }

    /** The phone's media store: the files it knows, with path, size and kind (3 = video). */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * An in-memory database, created with a null path, holds the files table for as long as
         * this provider lives.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title, _display_name, _data, _size, date_modified, "
                    + "date_added, media_type)");
            return true;
        }

        /**
         * Writes a zero-filled file of the given size and records it. The title is the name cut at
         * the first dot, so clip.mp4 becomes clip. date_modified is in seconds, and date_added is
         * the number of rows already present, so each later file counts as newer.
         */
        File add(String path, int size, int mediaType) throws Exception {
            File f = new File(getContext().getExternalFilesDir(null), path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[size]);
            db.execSQL("INSERT INTO files VALUES (null, ?, ?, ?, ?, ?, (SELECT count(*) FROM files), ?)", new Object[]{
                    f.getName().replaceAll("\\..*", ""), f.getName(), f.getPath(), size, f.lastModified() / 1000, mediaType});
            return f;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries on a URI whose path contains /video/ are limited to media_type 3, with any
            // caller selection kept in brackets. Other URIs see every file.
            if (uri.getPath().contains("/video/")) {
                selection = "media_type=3" + (selection == null ? "" : " AND (" + selection + ")");
            }
            return db.query("files", projection, selection, args, null, null, order);
        }

        /**
         * Only queries are served; type, insert, delete and update do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MediaStoreHost media() {
        // The provider is registered under the authority media, the one the platform's MediaStore
        // URIs use, so the app's queries reach it.
        return Robolectric.buildContentProvider(MediaStoreHost.class).create("media").get();
    }

    /** A's pick in the local video list that the chat opened (newest first). */
    private static void pickVideo(ChatActivity chat, int position) {
        // Hands the local video screen's result back to the chat, as if it had returned. The list
        // is newest first, so position 0 is the file added last.
        tool(chat, R.id.im_video_tv);
        Intent started = shadowOf(chat).getNextStartedActivity();
        // The video list is built from the exact intent the chat started, so it lists what the
        // media provider reports.
        LocalVideoActivity videos = Robolectric.buildActivity(LocalVideoActivity.class, started).setup().get();
        ((ListView) videos.findViewById(R.id.list_view)).performItemClick(null, position, 0);
        shadowOf(chat).receiveResult(started, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
    }

    @Test
    public void localVideoIsPickedAndUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreHost media = media();
        File clip = media.add("Movies/clip.mp4", 4000, 3);
        // gone.mp4 is added after clip.mp4 and then deleted, so it is listed first while its file
        // no longer exists.
        media.add("Movies/gone.mp4", 10, 3).delete();
        ChatActivity chat = open(2);
        // Position 1 is clip.mp4, which reaches B as a type-6 message with identical bytes.
        pickVideo(chat, 1);
        ChatMessage got = bGets(6);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(got.getContent()));
        assertEquals("[视频] clip.mp4", text(row(chat, 0), R.id.chat_item_text));
        // Position 0 is the deleted file: select_failed is shown and no bubble is added.
        pickVideo(chat, 0);
        assertEquals(app.getString(R.string.select_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(chat).size());
    }

    @Test
    public void fileIsChosenByCategoryAndUploaded() throws Exception {
        MediaStoreHost media = media();
        File doc = media.add("Download/notes.doc", 15000, 0);
        media.add("Download/report.pdf", 20000, 0);
        media.add("Download/small.pdf", 100, 0);
        ChatActivity chat = open(2);
        tool(chat, R.id.im_file_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog loads its list in the background, and the loading view going away marks it
        // ready.
        Host.waitFor(() -> dialog.findViewById(R.id.ll_loadding).getVisibility() == View.GONE);
        ((TabLayout) dialog.findViewById(R.id.tab1_layout)).getTabAt(2).select();
        // The third tab shows one group with two of the three seeded files.
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.el_expandableListView);
        ExpandableListAdapter files = list.getExpandableListAdapter();
        assertEquals(1, files.getGroupCount());
        assertEquals(2, files.getChildrenCount(0));
        CheckBox notes = (CheckBox) files.getChildView(0, 0, false, null, list).findViewById(R.id.cb_file_case);
        CheckBox report = (CheckBox) files.getChildView(0, 1, true, null, list).findViewById(R.id.cb_file_case);
        notes.setChecked(true);
        // Checking a second file is refused with a toast and unchecked again; the toast names the
        // limit of 1.
        report.setChecked(true); // one file at most in a chat
        assertEquals(app.getString(R.string.zdznxz) + 1 + app.getString(R.string.gwj), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isChecked());
        // The summary shows only the size of notes.doc, as formatted by XfileUtils.fromatSize.
        assertEquals(app.getString(R.string.SELECTED) + XfileUtils.fromatSize(15000),
                ((TextView) dialog.findViewById(R.id.muc_file_select_tv)).getText().toString());
        dialog.findViewById(R.id.muc_file_select_btn).performClick();
        // The chosen file reaches B as a type-9 message whose upload matches the file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(doc.toPath()), fetch(bGets(9).getContent()));
        assertEquals("[文件] notes.doc", text(row(chat, 0), R.id.chat_item_text));
    }

    /** A picks the place on the map screen that the chat opened and sends it. */
    private static void sendPlace(ChatActivity chat) {
        // The map screen is built from the chat's intent, and its looper is run before the send
        // button so its location work can finish. Its result then goes back to the chat.
        tool(chat, R.id.im_loc_tv);
        Intent started = shadowOf(chat).getNextStartedActivity();
        BaseMapActivity map = Robolectric.buildActivity(BaseMapActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.iv_send_location).performClick();
        shadowOf(chat).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void locationIsSentFromTheMapOrRefusedWithoutAnAddress() throws Exception {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, the location tool asks to open location settings; its negative
        // button leads there.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ChatActivity chat = open(2);
        tool(chat, R.id.im_loc_tv);
        android.support.v7.app.AlertDialog off = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dkdwfw), ((TextView) off.findViewById(android.R.id.message)).getText().toString());
        off.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(chat).getNextStartedActivity().getAction());

        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The place sent below carries exactly these three property values.
        System.setProperty("circlr.location.latitude", "31.2");
        System.setProperty("circlr.location.longitude", "121.5");
        System.setProperty("circlr.location.address", "上海市黄浦区");
        sendPlace(chat);
        ChatMessage got = bGets(4);
        assertEquals("31.2", got.getLocation_x());
        assertEquals("121.5", got.getLocation_y());
        assertEquals("上海市黄浦区", got.getObjectId());
        // The content is a static map URL whose center lists longitude first: 121.5,31.2.
        assertTrue(got.getContent().contains("center=121.5,31.2"));
        assertEquals("[位置] 上海市黄浦区", text(row(chat, 0), R.id.chat_item_text));

        // An empty address makes the send refuse with JXLoc_StartLocNotice, leaving only the one
        // earlier bubble.
        System.setProperty("circlr.location.address", "");
        sendPlace(chat);
        assertEquals(app.getString(R.string.JXLoc_StartLocNotice), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(chat).size());
    }

    @Test
    public void contactCardsAreSentOnePerFriend() throws Exception {
        friend("100100", "卡片一", 2);
        friend("100101", "卡片二", 2);
        ChatActivity chat = open(2);
        tool(chat, R.id.im_card_tv);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView friends = (ListView) popup.findViewById(R.id.lv_select_card);
        // Every friend except B is checked in the card popup.
        for (int i = 0; i < friends.getCount(); i++) {
            friends.setItemChecked(i, !bName.equals(friends.getItemAtPosition(i)));
        }
        popup.findViewById(R.id.tv_select_card_send).performClick();
        // Each checked friend goes out as its own type-8 card, in list order, carrying that
        // friend's id as objectId and name as content.
        ChatMessage first = bGets(8), second = bGets(8);
        assertEquals("100100 卡片一", first.getObjectId() + " " + first.getContent());
        assertEquals("100101 卡片二", second.getObjectId() + " " + second.getContent());
        assertEquals("[名片] 卡片二", text(row(chat, 1), R.id.chat_item_text));
    }

    /** The red-packet screen answers the chat with the kind (10 normal, 11 password) and the packet. */
    private static void redPacket(ChatActivity chat, int kind, String words, String payPassword) {
        // Builds the reply the red-packet screen gives, using kind as the result code. A normal
        // packet carries greetings and type 1; a password packet carries password and type 3. Both
        // ask for 5 USDT, count 1.
        tool(chat, R.id.im_redpacket_tv);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), kind, new Intent().putExtra("payPwd", payPassword)
                .putExtra("money", "5").putExtra("currentId", "USDT").putExtra("oneselfReceive", "0")
                .putExtra(kind == ChatActivity.REQUEST_CODE_SEND_RED_PT ? "greetings" : "password", words).putExtra("count", "1")
                .putExtra("type", kind == ChatActivity.REQUEST_CODE_SEND_RED_PT ? "1" : "3"));
    }

    @Test
    public void redPacketIsPaidAndSentOrRefusedWithTheServersMessage() throws Exception {
        Host.deposit(aId, "USDT", "100");
        ChatActivity chat = open(2);
        // A 5 USDT password packet paid from the 100 deposited leaves 95 on the server. B gets
        // type 28 with the word as content, 3 in filePath and fileSize 1.
        redPacket(chat, ChatActivity.REQUEST_CODE_SEND_RED_KL, "芝麻开门", "secretA");
        ChatMessage got = bGets(28);
        assertEquals("芝麻开门", got.getContent());
        assertEquals("3", got.getFilePath());
        assertEquals(1, got.getFileSize()); // can be opened
        assertEquals("95", Host.api("UserAsset", "userId", aId, "currencyId", "USDT").getJSONArray("data")
                .getJSONObject(0).getString("balance"));
        assertEquals("[红包] 芝麻开门", text(row(chat, 0), R.id.chat_item_text));

        // A wrong pay password brings the server's refusal as a toast and adds no bubble.
        redPacket(chat, ChatActivity.REQUEST_CODE_SEND_RED_PT, "恭喜发财", "wrong");
        Host.toast("支付密码错误");
        assertEquals(1, shown(chat).size());

        String url = app.getConfig().REDPACKET_SEND;
        app.getConfig().REDPACKET_SEND = "http://localhost:1/REDPACKET_SEND";
        // The send URL is restored in finally, so a failing assertion cannot leave it broken for
        // later tests.
        try {
            redPacket(chat, ChatActivity.REQUEST_CODE_SEND_RED_PT, "恭喜发财", "secretA");
            Host.toast("网络异常");
        } finally {
            app.getConfig().REDPACKET_SEND = url;
        }
    }

    @Test
    public void transferOpensForThisFriendAndModuleTogglesHideTools() throws Exception {
        // With fn 1 for code 1 and fn 0 for code 2, the red-packet tool is hidden and transfer is
        // shown; swapping the values swaps which one is hidden.
        SPUtils.getInstance(app).put("MoudleOption", "[{\"code\":1,\"fn\":1},{\"code\":2,\"fn\":0}]");
        ChatActivity chat = open(2);
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.im_redpacket_tv).getVisibility());
        tool(chat, R.id.im_zhuanzhang);
        Intent transfer = shadowOf(chat).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        // Transfer opens with type 0 and B's id, so it pays this friend.
        assertEquals(0, transfer.getIntExtra("type", -1));
        assertEquals(bId, transfer.getStringExtra("userId"));
        SPUtils.getInstance(app).put("MoudleOption", "[{\"code\":1,\"fn\":0},{\"code\":2,\"fn\":1}]");
        chat = open(2);
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.im_zhuanzhang).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_redpacket_tv).getVisibility());
    }

    @Test
    public void selectedMessagesAreForwardedToAnotherFriend() throws Exception {
        JSONObject c = Host.register(Host.newPhone(), "secretC");
        XMPPTCPConnection cPhone = Host.xmppClient(c.getString("userId"), "secretC", "phone");
        // C gets its own collector, so forwarded copies are read apart from B's inbox.
        PacketCollector cInbox = cPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        friend(c.getString("userId"), "丙", 2);
        ChatActivity chat = open(2);
        type(chat, "第一条");
        type(chat, "第二条");
        Host.waitFor(() -> last(chat).getMessageState() == 1);
        row(chat, 0).findViewById(R.id.chat_item_bubble).performLongClick();
        // Menu item 2 turns on multi-select with the first bubble already chosen, and shows the
        // tv_send button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 多选
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_send).getVisibility());
        row(chat, 0).findViewById(R.id.chat_item_bubble).performClick(); // unselects it
        chat.findViewById(R.id.tv_send).performClick();
        // Sending with nothing selected only shows a toast.
        assertEquals(app.getString(R.string.qxzyzfdxx), ShadowToast.getTextOfLatestToast());
        row(chat, 0).findViewById(R.id.chat_item_bubble).performClick();
        row(chat, 1).findViewById(R.id.chat_item_bubble).performClick();
        chat.findViewById(R.id.tv_send).performClick();
        // With both bubbles chosen, sending finishes the chat and opens the friend picker.
        assertTrue(chat.isFinishing());

        InstantMessageActivity pick = Robolectric.buildActivity(InstantMessageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) pick.findViewById(R.id.list_view);
        for (int i = 0; i < friends.getCount(); i++) {
            if ("丙".equals(friends.getItemAtPosition(i))) {
                // Tapping 丙 opens C's chat. Setting it up is what forwards both messages, in their
                // original order.
                friends.performItemClick(null, i, i);
            }
        }
        Robolectric.buildActivity(ChatActivity.class, shadowOf(pick).getNextStartedActivity()).setup();
        assertEquals("第一条", gets(cInbox, 1).getContent());
        assertEquals("第二条", gets(cInbox, 1).getContent());
        cPhone.disconnect();
    }

    @Test
    public void imageSharedFromAnotherAppIsSentOnceToTheChosenFriend() throws Exception {
        friend(bId, bName, 2);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("shared.jpg", 800, 600)));
        // The share intent is resolved through the package manager, so the test uses whichever
        // activity the app declares for it.
        Intent handler = new Intent(share).setComponent(app.getPackageManager().resolveActivity(share, 0).getComponentInfo()
                .getComponentName());
        InstantMessageActivity pick = Robolectric.buildActivity(InstantMessageActivity.class, handler).setup().get();
        ((ListView) pick.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Picking the first friend opens that chat, which sends the shared picture as an
        // 800-pixel-wide image.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(pick).getNextStartedActivity()).setup();
        assertEquals("800", bGets(2).getLocation_x());
        // A full stop-and-restart of the chat, followed by two seconds of waiting, must not send
        // the picture a second time.
        chat.pause().stop().restart().start().resume();
        long end = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, shown(chat.get()).size());
    }

    /** Long-presses the first message and makes it courseware named 第一课. */
    private static void courseware(ChatActivity chat) {
        // Menu item 3 is the courseware action; its dialog takes a name and a confirm.
        row(chat, 0).findViewById(R.id.chat_item_bubble).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 课件
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_course_name)).setText("第一课");
        dialog.findViewById(R.id.tv_course_confirm).performClick();
    }

    @Test
    public void chatRecordBecomesCourseware() throws Exception {
        ChatActivity chat = open(2);
        type(chat, "第一课的内容");
        bGets(1);
        courseware(chat);
        // The server's success toast is the only sign the courseware was made.
        Host.toast("课件创建成功");
    }

    @Test
    public void recallAndCoursewareRefusedByTheServerAreNotShownAsDone() throws Exception {
        ChatActivity chat = open(2);
        type(chat, "说错了");
        bGets(1);
        Host.waitFor(() -> last(chat).getMessageState() == 1);
        // Ending the session on the server before the recall means the server refuses it.
        Host.api("USER_LOGOUT", "access_token", app.mAccessToken); // the session ends on the server
        row(chat, 0).findViewById(R.id.chat_item_bubble).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 撤回
        Host.toast("请先登录");
        // The refused recall must leave the message as type 1, not turn it into a recall tip.
        assertEquals(1, last(chat).getType());
        ShadowToast.reset();
        // Courseware is refused the same way, with the same log-in-first toast.
        courseware(chat);
        Host.toast("请先登录");
    }

    @Test
    public void tappedLinkIsRequestedAndAFailedOneIsToldOf() throws Exception {
        ChatActivity chat = open(2);
        type(chat, "看看 " + Host.API + "config");
        type(chat, "坏链接 " + Host.API + "files/none.png");
        // Tapping a bubble that holds a link requests the link, and the reply shows up under the
        // log tag TAG.
        row(chat, 0).findViewById(R.id.chat_item_bubble).performClick();
        Host.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("xmpp.service.example")));
        // A link to a missing file shows net_exception, and the chat stays open.
        row(chat, 1).findViewById(R.id.chat_item_bubble).performClick();
        Host.toast(app.getString(R.string.net_exception));
        assertFalse(chat.isFinishing());
    }

    /** What B's app sends: a whole message. */
    private void bSends(ChatMessage m) throws Exception {
        // Builds a raw message as B's app sends it: sender, a timestamp in seconds, and a dashless
        // UUID used as the packet id of both the stanza and the JSON body.
        m.setFromUserId(bId);
        m.setFromUserName(bName);
        m.setTimeSend(System.currentTimeMillis() / 1000);
        m.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        // Addressed as a chat to A's JID, so it arrives like a message from B's own app.
        Message x = new Message(aId + "@xmpp.service.example", Message.Type.chat);
        x.setPacketID(m.getPacketId());
        x.setBody(m.toJsonString(false));
        bPhone.sendPacket(x);
    }

    @Test
    public void receivedKindsRenderAndPasswordPacketOpensBySendingItsWord() throws Exception {
        ChatActivity chat = open(2);
        // Seven message kinds written as JSON from B's side. Row 0 is an image and shows its image
        // view; the other six show bracketed summaries.
        String[] kinds = {
                "{type:2,content:'" + Host.API + "files/p.png',location_x:'30',location_y:'20'}",
                "{type:3,content:'" + Host.API + "files/v.amr',timeLen:4}",
                "{type:4,content:'http://api.map.baidu.com/staticimage',location_x:'31.2',location_y:'121.5',objectId:'上海'}",
                "{type:6,content:'" + Host.API + "files/9_clip.mp4',filePath:'/sdcard/clip.mp4'}",
                "{type:8,content:'卡片一',objectId:'100100'}",
                "{type:9,content:'" + Host.API + "files/9_notes.doc',filePath:'/sdcard/notes.doc'}",
                "{type:28,content:'芝麻开门',filePath:'3',fileSize:1}"};
        for (String k : kinds) {
            bSends(new ChatMessage(k));
        }
        Host.waitFor(() -> shown(chat).size() == kinds.length);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chat_item_image).getVisibility());
        String[] texts = {"[语音] 4\"", "[位置] 上海", "[视频] clip.mp4", "[名片] 卡片一", "[文件] notes.doc", "[红包] 芝麻开门"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], text(row(chat, i + 1), R.id.chat_item_text));
        }
        // The image bubble opens a viewer with image_uri, and the card bubble opens the page for
        // user 100100.
        row(chat, 0).findViewById(R.id.chat_item_bubble).performClick();
        assertEquals(Host.API + "files/p.png", shadowOf(chat).getNextStartedActivity().getStringExtra("image_uri"));
        row(chat, 4).findViewById(R.id.chat_item_bubble).performClick();
        assertEquals("100100", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));

        // Sending the word that the password packet put into the input claims it, and its summary
        // then adds the received mark.
        row(chat, 6).findViewById(R.id.chat_item_bubble).performClick(); // the password goes into the input
        assertEquals("芝麻开门", edit(chat).getText().toString());
        chat.findViewById(R.id.chat_bottom_send).performClick();
        assertEquals("芝麻开门", bGets(1).getContent());
        assertEquals("[红包] 芝麻开门（已领取）", text(row(chat, 6), R.id.chat_item_text));
    }
}
