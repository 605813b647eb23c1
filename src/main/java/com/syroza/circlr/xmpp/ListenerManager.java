/*
 * Process-wide hub between the XMPP code and the screens: listeners register in three lists, and
 * each notify method posts its dispatch to the main thread. Dispatch walks a copy of the list, so
 * a listener may remove itself while being called. For new chat and friend messages, the first
 * listener that returns true stops the walk. If none does, the conversation is marked unread and a
 * count update is broadcast. A UI-refresh broadcast always follows.
 */
package com.syroza.circlr.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.xmpp.listener.AuthStateListener;
import com.syroza.circlr.xmpp.listener.ChatMessageListener;
import com.syroza.circlr.xmpp.listener.NewFriendListener;

import java.util.ArrayList;
import java.util.List;

/**
 * XMPP 事件分发，回调都在主线程执行
 */
public class ListenerManager {
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static ListenerManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Plain lists that add and remove use without locks. Add ignores a listener that is already
     * present by equals.
     */
    private final List<AuthStateListener> mAuthStateListeners = new ArrayList<>();
    private final List<ChatMessageListener> mChatMessageListeners = new ArrayList<>();
    private final List<NewFriendListener> mNewFriendListeners = new ArrayList<>();

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public void addAuthStateChangeListener(AuthStateListener listener) {
        if (!mAuthStateListeners.contains(listener)) {
            mAuthStateListeners.add(listener);
        }
    }

    public void removeAuthStateChangeListener(AuthStateListener listener) {
        mAuthStateListeners.remove(listener);
    }

    public void addChatMessageListener(ChatMessageListener listener) {
        if (!mChatMessageListeners.contains(listener)) {
            mChatMessageListeners.add(listener);
        }
    }

    public void removeChatMessageListener(ChatMessageListener listener) {
        mChatMessageListeners.remove(listener);
    }

    public void addNewFriendListener(NewFriendListener listener) {
        if (!mNewFriendListeners.contains(listener)) {
            mNewFriendListeners.add(listener);
        }
    }

    public void removeNewFriendListener(NewFriendListener listener) {
        mNewFriendListeners.remove(listener);
    }

    // 登录状态变化
    public void notifyAuthStateChange(final int authState) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy is taken at run time, so listeners added after the post but before it
                // runs are still called.
                for (AuthStateListener listener : new ArrayList<>(mAuthStateListeners)) {
                    listener.onAuthStateChange(authState);
                }
            }
        });
    }

    // 发送状态：先存库，再通知界面
    public void notifyMessageSendStateChange(String loginUserId, String toUserId, final int msgId, final int state) {
        // The database write happens on the caller's thread before the post, so the state is
        // already stored by the time listeners hear of it.
        ChatMessageDao.getInstance().updateMessageSendState(loginUserId, toUserId, msgId, state);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ChatMessageListener listener : new ArrayList<>(mChatMessageListeners)) {
                    listener.onMessageSendStateChange(state, msgId);
                }
            }
        });
    }

    // 新消息：交给打开的聊天界面，没有界面显示时计入未读
    public void notifyNewMesssage(final String loginUserId, final String fromId, final ChatMessage message, final boolean isGroupMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = false;
                for (ChatMessageListener listener : new ArrayList<>(mChatMessageListeners)) {
                    // Only the first listener returning true matters; later ones are not called.
                    if (listener.onNewMessage(fromId, message, isGroupMsg)) {
                        handled = true;
                        break;
                    }
                }
                if (!handled) {
                    // For example, two unhandled messages mark the conversation unread twice and
                    // broadcast two increments of 1.
                    FriendDao.getInstance().markUserMessageUnRead(loginUserId, fromId);
                    MsgBroadcast.broadcastMsgNumUpdate(MyApplication.getInstance(), true, 1);
                }
                MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
            }
        });
    }

    // 好友验证消息：未处理且需计数的，记在"新的朋友"(10001)上
    public void notifyNewFriend(final String loginUserId, final NewFriendMessage message, final boolean isNew) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = false;
                for (NewFriendListener listener : new ArrayList<>(mNewFriendListeners)) {
                    if (listener.onNewFriend(message)) {
                        handled = true;
                        break;
                    }
                }
                // Counted only when nobody handled the message, it is new, and it was not sent by
                // this user.
                if (!handled && isNew && !message.isMySend()) {
                    FriendDao.getInstance().markUserMessageUnRead(loginUserId, "10001");
                    MsgBroadcast.broadcastMsgNumUpdate(MyApplication.getInstance(), true, 1);
                }
                // Sent in every case so message lists refresh.
                MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
            }
        });
    }

    // 群名称/群昵称变化、被踢、群解散：会话列表重新加载
    public void notifyNickNameChanged(String roomId, String userId, String nickName) {
        // The arguments are not used; only the refresh broadcast goes out.
        MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
    }

    public void notifyMyBeDelete(String roomId) {
        MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
    }

    public void notifyDeleteMucRoom(String roomId) {
        MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());
    }

    // 禁言时间已由调用方存入 Friend，这里没有界面需要通知
    public void notifyMyVoiceBanned(String roomId, int time) {
    }
}
