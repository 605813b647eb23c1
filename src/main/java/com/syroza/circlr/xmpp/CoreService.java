/*
 * Android service that owns one XmppConnectionManager and the shared XChatMessageListener, sends
 * one-to-one chat and friend-verification messages through it, and keeps group rooms joined.
 * onCreate builds both objects and subscribes to login-state changes from the ListenerManager
 * singleton. When the state becomes logged in, it joins every locally saved room on background
 * threads; when the state goes offline, it forgets the joined rooms. Joined rooms are kept in
 * mMucChats, which those threads and callers share and always touch under its own lock. Send
 * results go out twice: as a stored send state through ListenerManager and as an EventBus event on
 * the main thread.
 */
package com.syroza.circlr.xmpp;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.adapter.MessageEventsendMsgfail;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.MessageEventVoicemeetresult;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.xmpp.listener.AuthStateListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP 服务：持有连接，收发消息，加入/退出群聊
 */
public class CoreService extends Service {
    // XmppUtils.xmppLogout 用 startService 带这个 action 让服务下线
    public static final String ACTION_LOGOUT = "com.syroza.circlr.action.xmpp_logout";

    /**
     * Handed to bound clients so they can call getService and use this instance directly.
     */
    private final CoreServiceBinder mBinder = new CoreServiceBinder();
    private XmppConnectionManager mConnectionManager;
    private XChatMessageListener mMessageListener;
    private final Map<String, MultiUserChat> mMucChats = new HashMap<>();

    public static Intent getIntent() {
        return new Intent(MyApplication.getContext(), CoreService.class);
    }

    public class CoreServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMessageListener = new XChatMessageListener(this);
        // The message listener is created first because the connection manager attaches it to
        // every chat it creates.
        mConnectionManager = new XmppConnectionManager(this, mMessageListener);
        // Registering here and removing in onDestroy keeps the singleton from calling back into a
        // destroyed service.
        ListenerManager.getInstance().addAuthStateChangeListener(mAuthStateListener);
    }

    // 登录后加入本地保存的群（不用打开群聊也能收到群消息）；断开后要重新加入
    private final AuthStateListener mAuthStateListener = new AuthStateListener() {
        @Override
        public void onAuthStateChange(int authState) {
            // 2 is logged in: every saved room is joined again with no history, so three saved
            // rooms start three join threads. joinMucChat skips rooms that are already in
            // mMucChats and still joined.
            if (authState == 2) {
                User me = MyApplication.getInstance().mLoginUser;
                for (Friend room : FriendDao.getInstance().getAllRooms(me.getUserId())) {
                    joinMucChat(room.getUserId(), me.getNickName(), 0);
                }
            } else if (authState == 3) {
                synchronized (mMucChats) {
                    mMucChats.clear();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the logout action, only starts the service.
        if (intent != null && ACTION_LOGOUT.equals(intent.getAction())) {
            logout();
        }
        // The system is not asked to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ListenerManager.getInstance().removeAuthStateChangeListener(mAuthStateListener);
        // The disconnect is queued on the manager's executor, so it may finish after the service
        // is gone.
        mConnectionManager.logout();
        super.onDestroy();
    }

    public boolean isAuthenticated() {
        return mConnectionManager.isAuthenticated();
    }

    public XmppConnectionManager getmConnectionManager() {
        return mConnectionManager;
    }

    /**
     * Queues the disconnect and stops the service; the service stays alive while clients are still
     * bound.
     */
    public void logout() {
        mConnectionManager.logout();
        stopSelf();
    }

    /**
     * Same disconnect, but the service keeps running so it can log in again later.
     */
    public void logoutWithOutStopSelf() {
        mConnectionManager.logout();
    }

    // 通知 id 取会话 id 的 hashCode
    public void removeNotification(String friendId) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(friendId.hashCode());
    }

    public void sendChatMessage(String toUserId, ChatMessage chatMessage) {
        Message message = new Message();
        // Reusing the stored packet id lets the EventBus result be matched to this message.
        // Without one, the Message keeps its default id.
        if (!TextUtils.isEmpty(chatMessage.getPacketId())) {
            message.setPacketID(chatMessage.getPacketId());
        }
        message.setBody(chatMessage.toJsonString(false));
        // 1 means sent and 2 means failed, the same codes ChatMessageListener documents. A message
        // that could not be handed to the connection is never left at 0.
        int state = send(toUserId, message) ? 1 : 2;
        // 已存库的消息才有发送状态（回执、正在输入、撤回不存）
        if (chatMessage.get_id() > 0) {
            ListenerManager.getInstance().notifyMessageSendStateChange(
                    MyApplication.getInstance().mLoginUser.getUserId(), toUserId, chatMessage.get_id(), state);
        }
    }

    /**
     * Friend-verification messages always carry their own packet id and report only through the
     * EventBus event from send; no send state is written.
     */
    public void sendNewFriendMessage(String toUserId, NewFriendMessage newFriendMessage) {
        Message message = new Message();
        message.setPacketID(newFriendMessage.getPacketId());
        message.setBody(newFriendMessage.toJsonString());
        send(toUserId, message);
    }

    // 发给 <toUserId>@<domain>，结果用 EventBus 通知（事件带 packetId）
    private boolean send(String toUserId, Message message) {
        boolean sent = false;
        // When not logged in, nothing is tried and the failure event is still posted.
        if (isAuthenticated()) {
            try {
                // getChat creates and caches one Chat per jid, so repeated sends to a user reuse
                // it. Any exception counts as a failure.
                mConnectionManager.getChat(toUserId + "@" + XmppConnectionManager.getDomain()).sendMessage(message);
                sent = true;
            } catch (Exception e) {
                Log.e("xmpp", "send failed", e);
            }
        }
        // 结果在本次调用返回后才通知：调用方发送之后才记下 packetId
        final Object event = sent ? new MessageEventVoicemeetresult(message.getPacketID())
                : new MessageEventsendMsgfail(message.getPacketID());
        // Posting on the main looper delivers the event on the main thread, whichever thread
        // called send.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
        return sent;
    }

    // 加入群聊 <roomJid>@muc.<domain>；lastSeconds：取最近多少秒的群历史（0 不取）
    public void joinMucChat(final String roomJid, final String nickName, final long lastSeconds) {
        // Joining waits for the server for up to the reply timeout, so it runs on a new thread and
        // the method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mMucChats) {
                    MultiUserChat joined = mMucChats.get(roomJid);
                    // An entry that is no longer joined does not stop a fresh join. The map lock
                    // is released before joining.
                    if (joined != null && joined.isJoined()) {
                        return;
                    }
                }
                try {
                    MultiUserChat muc = new MultiUserChat(mConnectionManager.getConnection(),
                            roomJid + "@muc." + XmppConnectionManager.getDomain());
                    // 群里的聊天消息存在群 jid 下；其余（群提示等）交给 XChatMessageListener；自己发出的回显不再处理
                    muc.addMessageListener(new PacketListener() {
                        @Override
                        public void processPacket(Packet packet) {
                            // In a room the sender's resource is its nickname, so this compares it
                            // with the nickname used to join.
                            if (nickName.equals(StringUtils.parseResource(packet.getFrom()))) {
                                return;
                            }
                            ChatMessage chatMessage = new ChatMessage(((Message) packet).getBody());
                            int type = chatMessage.getType();
                            // Types 1 to 99, except 26 and 83, are stored as group messages under
                            // the room id. For example, type 1 is saved, while 26, 0 or 150 go to
                            // the shared listener.
                            if (type > 0 && type < 100 && type != 26 && type != 83) {
                                String me = MyApplication.getInstance().mLoginUser.getUserId();
                                chatMessage.setPacketId(packet.getPacketID());
                                chatMessage.setGroup(true);
                                // Listeners are told only when the save returns true.
                                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(me, roomJid, chatMessage)) {
                                    ListenerManager.getInstance().notifyNewMesssage(me, roomJid, chatMessage, true);
                                }
                            } else {
                                // Passed with no Chat, so the shared listener receives the raw
                                // room packet.
                                mMessageListener.processMessage(null, (Message) packet);
                            }
                        }
                    });
                    DiscussionHistory history = new DiscussionHistory();
                    // The long is cast to int; the login path passes 0.
                    history.setSeconds((int) lastSeconds);
                    muc.join(nickName, null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
                    synchronized (mMucChats) {
                        // Stored only after join succeeds, so a failed join leaves no entry and a
                        // later call tries again.
                        mMucChats.put(roomJid, muc);
                    }
                } catch (Exception e) {
                    Log.e("xmpp", "join " + roomJid + " failed", e);
                }
            }
        }).start();
    }

    /**
     * Removes the entry under the lock, then leaves the room outside it on the caller's thread. An
     * unknown room does nothing.
     */
    public void exitMucChat(String roomJid) {
        MultiUserChat muc;
        synchronized (mMucChats) {
            muc = mMucChats.remove(roomJid);
        }
        if (muc != null) {
            try {
                muc.leave();
            } catch (Exception e) {
                Log.e("xmpp", "leave " + roomJid + " failed", e);
            }
        }
    }
}
