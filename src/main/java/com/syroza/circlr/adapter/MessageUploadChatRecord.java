/*
 * Immutable event carrying the selected message ids as one string, set at construction.
 */
package com.syroza.circlr.adapter;

/**
 * 上传聊天记录（生成课件）事件，chatIds 为选中消息的 id。
 */
public class MessageUploadChatRecord {

    public final String chatIds;

    public MessageUploadChatRecord(String chatIds) {
        this.chatIds = chatIds;
    }
}
