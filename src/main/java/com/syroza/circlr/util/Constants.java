/*
 * Shared keys for the broadcast that deletes a chat message and for its position extra.
 */
package com.syroza.circlr.util;

public class Constants {
    // 删除聊天消息的广播
    public static final String CHAT_MESSAGE_DELETE_ACTION = "com.syroza.circlr.action.chat_message_delete";
    // 删除的消息位置（int）
    public static final String CHAT_REMOVE_MESSAGE_POSITION = "CHAT_REMOVE_MESSAGE_POSITION";
}
