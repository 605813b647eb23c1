package com.syroza.circlr.xmpp.listener;

import com.syroza.circlr.bean.message.ChatMessage;

/**
 * 聊天消息监听
 */
public interface ChatMessageListener {
    /**
     * 新消息到达；返回 true 表示已在界面上显示（不再计入未读）
     */
    boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg);

    /**
     * 消息发送状态变化：0 发送中，1 已发送，2 发送失败
     */
    void onMessageSendStateChange(int messageState, int msgId);
}
