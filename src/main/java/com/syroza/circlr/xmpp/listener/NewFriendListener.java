/*
 * Friend-verification callbacks; ListenerManager.notifyNewFriend stops at the first onNewFriend
 * that returns true.
 */
package com.syroza.circlr.xmpp.listener;

import com.syroza.circlr.bean.message.NewFriendMessage;

/**
 * 好友验证类消息监听
 */
public interface NewFriendListener {
    void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int type);

    /**
     * 返回 true 表示已处理（不再计入未读）
     */
    boolean onNewFriend(NewFriendMessage message);
}
