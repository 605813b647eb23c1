/*
 * Drives the group-chat flow under Robolectric with two freshly registered users. A logs into the
 * app, and B connects through a separate XMPP connection whose packet collector gathers every
 * Message B receives. The first test goes from a one-to-one chat through the contact picker to a
 * new room and checks that B is invited. The second seeds a room both on the server and locally,
 * lets A's core service join it at login, and checks text going both ways. Tests call login() only
 * after setUp has built both sides, and tearDown closes both connections.
 */
package com.syroza.circlr.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.groupchat.SelectContactsActivity;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.xmpp.CoreService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A (this app) makes a group from a chat with B, and A and B (B's phone: a plain XMPP client) talk in a room. */
@RunWith(RobolectricTestRunner.class)
public class MucChatActivityTest {
    /**
     * One application instance for every test; after Host.loginAs its mAccessToken is the token
     * used for the room API calls.
     */
    private final MyApplication app = MyApplication.getInstance();
    private String aId, bId, bName;
    private CoreService service;
    private XMPPTCPConnection bPhone;
    /**
     * Holds only the Message packets that reach B; bGets drains it one packet per check.
     */
    private PacketCollector bInbox;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phoneA = Host.newPhone();
        // The password given here must match the one login() hashes with MD5, or the XMPP login
        // never authenticates.
        aId = Host.register(phoneA, "secretA").getString("userId");
        JSONObject b = Host.register(Host.newPhone(), "secretB");
        bId = b.getString("userId");
        bName = b.getString("nickName");
        // A is logged in at app level here, but the XMPP login is left to login(), so each test
        // chooses when A goes online.
        Host.loginAs(phoneA, "secretA");
        service = Host.coreService();
        // B connects as a plain XMPP client with resource "phone", independent of the app code
        // under test.
        bPhone = Host.xmppClient(bId, "secretB", "phone");
        // The collector is created before any test sends to B, so no message aimed at B during a
        // test is missed.
        bInbox = bPhone.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    @After
    public void tearDown() throws Exception {
        // B is disconnected before the service is destroyed, so both connections are closed even
        // though only A's belongs to the app.
        bPhone.disconnect();
        service.onDestroy();
    }

    private void login() throws Exception {
        // The stored password hash, not the plain text, is what the connection manager receives.
        service.getmConnectionManager().login(aId, Md5Util.toMD5("secretA"));
        // Blocks until the service reports authenticated, so later steps never run against an
        // offline A.
        Host.waitFor(() -> service.isAuthenticated());
    }

    /**
     * Writes a friend row owned by A; a null roomId stores a person with room flag 0, and any
     * roomId stores a room with flag 1. Status is always 2.
     */
    private Friend store(String userId, String name, String roomId) {
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(userId);
        f.setNickName(name);
        f.setRoomFlag(roomId == null ? 0 : 1);
        f.setRoomId(roomId);
        f.setStatus(2);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    /** Waits until B's phone gets a message of that type with that content (or room jid). */
    private void bGets(int type, String text) throws Exception {
        // Each check pulls at most one packet, so waitFor keeps polling until a matching one turns
        // up; every non-matching packet is dropped along the way.
        Host.waitFor(() -> {
            Message x = (Message) bInbox.pollResult();
            ChatMessage m = new ChatMessage(x == null ? null : x.getBody());
            // Text messages match on content and room invites match on object id, so the same
            // helper serves both cases.
            return m.getType() == type && (text.equals(m.getContent()) || text.equals(m.getObjectId()));
        });
    }

    /**
     * Reads the content of the adapter's final item; with an empty adapter the index would be -1.
     */
    private static String last(ListView list) {
        return ((ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent();
    }

    /**
     * Sends as B in the app's own JSON message format: type 1, B's id and nickname, and the send
     * time in seconds.
     */
    private void bSays(MultiUserChat room, String text) throws Exception {
        ChatMessage m = new ChatMessage();
        m.setType(1);
        m.setContent(text);
        m.setFromUserId(bId);
        m.setFromUserName(bName);
        m.setTimeSend(System.currentTimeMillis() / 1000);
        // The message is created from the room, so it is addressed to the room and every occupant
        // gets it.
        Message x = room.createMessage();
        x.setBody(m.toJsonString(true));
        room.sendMessage(x);
    }

    @Test
    public void quickGroupFromAChatInvitesTheFriend() throws Exception {
        login();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("friend", store(bId, bName, null))).setup().get();
        // The title-right button must be visible on a person chat before it can be clicked.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_title_right).getVisibility());
        chat.findViewById(R.id.iv_title_right).performClick();
        // The picker is built from the intent the chat started, so it gets whatever extras the
        // chat put there.
        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The friend of the chat is already checked in the first row, so creating the room needs
        // no further picks.
        assertTrue(((ListView) select.findViewById(R.id.list_view)).isItemChecked(0));
        select.findViewById(R.id.create_btn).performClick();
        // Room creation is asynchronous, and the picker finishes only after it completes, so the
        // test waits for that.
        Host.waitFor(() -> select.isFinishing());

        // After a fresh process A has exactly one room, the one just created, so index 0 is safe
        // to take.
        Friend room = FriendDao.getInstance().getAllRooms(aId).get(0);
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(room.getUserId(), open.getStringExtra("userId"));
        // The server room lists two members: A and the invited B.
        assertEquals(2, Host.api("ROOM_GET", "roomId", room.getRoomId()).getJSONObject("data").getJSONArray("members").size());
        // B must receive a type 907 message carrying the new room's jid.
        bGets(907, room.getUserId());
    }

    @Test
    public void membersExchangeTextInTheRoom() throws Exception {
        // A random UUID with its dashes removed gives a 32-character jid that is new on every run.
        String jid = UUID.randomUUID().toString().replace("-", "");
        // The "text" field is a JSON array of user ids; here it holds only B, e.g. ["<bId>"].
        String roomId = Host.api("ROOM_ADD", "access_token", app.mAccessToken, "name", "周末爬山", "jid", jid,
                "text", "[\"" + bId + "\"]").getJSONObject("data").getString("id");
        store(jid, "周末爬山", roomId);
        MultiUserChat bRoom = new MultiUserChat(bPhone, jid + "@muc.xmpp.service.example");
        // B joins first, so A's arrival can be detected by the occupant count.
        bRoom.join(bName);
        // once logged in, A's app joins its stored rooms by itself
        login();
        // Two occupants mean A's service has joined the stored room without any UI.
        Host.waitFor(() -> bRoom.getOccupantsCount() == 2);
        bSays(bRoom, "大家好");
        Host.waitFor(() -> ChatMessageDao.getInstance().getLastChatMessage(aId, jid) != null);
        // The message is stored off the main thread; idling the main looper runs any UI work it
        // posted before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals("大家好", ChatMessageDao.getInstance().getLastChatMessage(aId, jid).getContent());
        // A room message is filed under the room jid, never under the sender, so nothing is stored
        // for B's own chat.
        assertNull(ChatMessageDao.getInstance().getLastChatMessage(aId, bId));

        MucChatActivity a = Robolectric.buildActivity(MucChatActivity.class,
                new Intent(app, MucChatActivity.class).putExtra("userId", jid).putExtra("nickName", "周末爬山")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The screen loads the stored history, so B's earlier message is already the last row.
        assertEquals("大家好", last(list));
        ((EditText) a.findViewById(R.id.chat_edit)).setText("你好 B");
        a.findViewById(R.id.send_btn).performClick();
        // A's own message is shown at once, before B has received it.
        assertEquals("你好 B", last(list));
        bGets(1, "你好 B");
        bSays(bRoom, "明天见");
        Host.waitFor(() -> "明天见".equals(last(list)));
        // Three rows: B's greeting, A's reply, and B's second message.
        assertEquals(3, list.getAdapter().getCount());
    }
}
