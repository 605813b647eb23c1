/*
 * Owns one Smack TCP connection and reports its login state. login and logout are queued on a
 * single-thread executor, so they never overlap and run in call order. Smack's own connection
 * callbacks also update the state from its threads. Every state change goes through setState,
 * which stores the static mCurrtState, notifies ListenerManager and posts a MessageXmppState on
 * EventBus. Chats are cached per jid and dropped whenever a new connection is built.
 */
package com.syroza.circlr.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * XMPP 连接：登录、断开和状态通知
 */
public class XmppConnectionManager {
    // 0 未登录 1 登录中 2 已登录 3 离线（MessageFragment：0/1 连接中，2 在线，其余离线）
    public static int mCurrtState = 0;
    /**
     * Resource part of this client's full jid, passed to every login.
     */
    public static final String RESOURCE = "android";

    private final Context mContext;
    /**
     * Attached to every Chat on the connection, whether started locally or remotely.
     */
    private final MessageListener mMessageListener;
    // 登录和断开都在这一个线程里依次执行
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until the first login, and again after an account switch.
     */
    private XMPPTCPConnection mConnection;
    /**
     * The account of the current connection, compared on the next login.
     */
    private String mUserId;
    /**
     * Guarded by this object's lock: getChat is synchronized and createConnection clears the map
     * inside synchronized(this).
     */
    private final Map<String, Chat> mChats = new HashMap<>();

    public XmppConnectionManager(Context context, MessageListener messageListener) {
        mContext = context;
        mMessageListener = messageListener;
    }

    public XMPPTCPConnection getConnection() {
        return mConnection;
    }

    public boolean isAuthenticated() {
        return mConnection != null && mConnection.isAuthenticated();
    }

    // 每个对方一个会话，新连接时重建
    public synchronized Chat getChat(String jid) {
        Chat chat = mChats.get(jid);
        if (chat == null) {
            chat = ChatManager.getInstanceFor(mConnection).createChat(jid, null);
            mChats.put(jid, chat);
        }
        return chat;
    }

    /**
     * Read from the app config on every call.
     */
    public static String getDomain() {
        return MyApplication.getInstance().getConfig().XMPPDomain;
    }

    public void login(final String userId, final String password) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doLogin(userId, password);
            }
        });
    }

    private void doLogin(String userId, String password) {
        // 换了账号：丢掉旧连接（Smack 重连时会用旧账号自动登录）
        if (mConnection != null && !userId.equals(mUserId)) {
            // For example, while logged in as A, login(B) arrives: A's connection is disconnected
            // and discarded, and a new one is built below.
            disconnect();
            mConnection = null;
        }
        mUserId = userId;
        // If the same account is already logged in, the state is reported again without touching
        // the network.
        if (isAuthenticated()) {
            setState(2);
            return;
        }
        setState(1);
        try {
            if (mConnection == null) {
                createConnection();
            }
            // Each step is skipped when already done, so a connection that is connected but not
            // authenticated just logs in.
            if (!mConnection.isConnected()) {
                mConnection.connect();
            }
            // 登录过的连接 connect 时已自动登录；登录后 Smack 自动发送上线 presence
            if (!mConnection.isAuthenticated()) {
                mConnection.login(userId, password, RESOURCE);
            }
            setState(2);
        } catch (Exception e) {
            Log.e("xmpp", "login failed", e);
            // On any failure the connection is closed and the state becomes 3. mConnection is kept
            // for the next attempt.
            disconnect();
            setState(3);
        }
    }

    private void createConnection() {
        AppConfig config = MyApplication.getInstance().getConfig();
        // Port 5222 is fixed; only the host and service name come from the config.
        ConnectionConfiguration configuration = new ConnectionConfiguration(config.XMPPHost, 5222, config.XMPPDomain);
        configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        mConnection = new XMPPTCPConnection(configuration);
        synchronized (this) {
            // Cached chats belong to the previous connection and cannot be reused.
            mChats.clear();
        }
        // 本地和对方发起的会话都挂上消息监听
        ChatManager.getInstanceFor(mConnection).addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(mMessageListener);
            }
        });
        mConnection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
            }

            @Override
            public void authenticated(XMPPConnection connection) {
            }

            @Override
            public void connectionClosed() {
                setState(3);
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                setState(3);
                // 同一账号在别处登录
                if (e instanceof XMPPException.StreamErrorException
                        && "conflict".equals(((XMPPException.StreamErrorException) e).getStreamError().getCode())) {
                    mContext.sendBroadcast(new Intent("com.syroza.circlr.action.conflict"));
                }
            }

            @Override
            public void reconnectingIn(int seconds) {
                // Smack can report the countdown many times; checking first sends only one 1 per
                // reconnect.
                if (mCurrtState != 1) {
                    setState(1);
                }
            }

            @Override
            public void reconnectionSuccessful() {
                // Back to 2, which makes CoreService rejoin its rooms.
                setState(2);
            }

            @Override
            public void reconnectionFailed(Exception e) {
                setState(3);
            }
        });
    }

    // 断开连接（不会自动重连）
    public void logout() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
                // If connectionClosed already set 3 during disconnect, no second 3 is sent.
                if (mCurrtState != 3) {
                    setState(3);
                }
            }
        });
    }

    private void disconnect() {
        try {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        } catch (Exception e) {
            Log.e("xmpp", "disconnect failed", e);
        }
    }

    // mCurrtState 与 MessageXmppState 两套编号（MessageXmppState：1 在线，2 离线，0 连接中）
    private void setState(int state) {
        mCurrtState = state;
        ListenerManager.getInstance().notifyAuthStateChange(state);
        // For example, 2 posts 1, 1 posts 0, and 0 or 3 post 2.
        EventBus.getDefault().post(new MessageXmppState(state == 2 ? 1 : state == 1 ? 0 : 2));
    }
}
