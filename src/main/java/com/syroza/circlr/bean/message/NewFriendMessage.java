/*
 * Builds and serializes friend-relation messages in both directions. Incoming messages come from
 * the JSON constructor, which reads the body through ChatMessage and copies the sender into userId
 * and nickName. Outgoing messages come from createWillSendMessage, which fills in the logged-in
 * user as owner and sender and the target as userId and nickName. toJsonString then writes userId
 * and nickName out as toUserId and toUserName, so those two fields always mean the other party.
 * state, isRead and isMySend are local flags and never go into the JSON.
 */
package com.syroza.circlr.bean.message;

import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.User;

import java.util.UUID;

/**
 * 好友消息（type 500 打招呼、501 通过验证、502 回话、504 拒绝、505 删除、507 拉黑、508 直接成为好友、509 取消拉黑）。
 * ownerId 为登录用户，userId/nickName 为对方；state 为本地处理状态。
 * 消息体（toJsonString）与聊天消息同键：type、content、fromUserId、fromUserName、toUserId、toUserName、timeSend（秒）、packetId。
 */
public class NewFriendMessage {
    private String packetId;
    private String ownerId;
    private String userId;
    private String nickName;
    private String fromUserId;
    private String fromUserName;
    private int type;
    private String content;
    private long timeSend;
    /**
     * Neither constructor nor create sets this field, so it stays 0 until setState is called.
     */
    private int state;
    private boolean isRead;
    private boolean isMySend;

    public NewFriendMessage() {
    }

    /**
     * 解析收到的消息体：对方即发送者。
     */
    public NewFriendMessage(String jsonBody) {
        // ownerId is left null here, and isRead and isMySend stay false, so a parsed message
        // counts as unread and received until the caller changes them.
        ChatMessage msg = new ChatMessage(jsonBody);
        packetId = msg.getPacketId();
        type = msg.getType();
        content = msg.getContent();
        fromUserId = msg.getFromUserId();
        fromUserName = msg.getFromUserName();
        userId = fromUserId;
        nickName = fromUserName;
        timeSend = msg.getTimeSend();
    }

    /**
     * Both overloads pass only the target's id and nickname to create, so a User or a Friend works
     * equally well as the recipient.
     */
    public static NewFriendMessage createWillSendMessage(User from, int type, String content, User to) {
        return create(from, type, content, to.getUserId(), to.getNickName());
    }

    public static NewFriendMessage createWillSendMessage(User from, int type, String content, Friend to) {
        return create(from, type, content, to.getUserId(), to.getNickName());
    }

    private static NewFriendMessage create(User from, int type, String content, String toUserId, String toNickName) {
        NewFriendMessage msg = new NewFriendMessage();
        // Strips the four hyphens from a random UUID, turning its 36 characters into 32 hex
        // digits; this becomes the packetId key in the JSON.
        msg.packetId = UUID.randomUUID().toString().replaceAll("-", "");
        msg.type = type;
        msg.content = content;
        msg.fromUserId = from.getUserId();
        msg.fromUserName = from.getNickName();
        // For an outgoing message the owner and the sender are both the logged-in user, while
        // userId names the recipient.
        msg.ownerId = from.getUserId();
        msg.userId = toUserId;
        msg.nickName = toNickName;
        // Stored in seconds to match the timeSend key; integer division truncates, so 5999 ms
        // becomes 5.
        msg.timeSend = System.currentTimeMillis() / 1000;
        msg.isMySend = true;
        // Outgoing messages start out read and marked as sent by this user.
        msg.isRead = true;
        return msg;
    }

    /**
     * 要发送的消息体。
     */
    public String toJsonString() {
        JSONObject o = new JSONObject();
        o.put("packetId", packetId);
        o.put("type", type);
        o.put("content", content);
        o.put("fromUserId", fromUserId);
        o.put("fromUserName", fromUserName);
        // userId and nickName hold the other party, so here they become the recipient keys.
        o.put("toUserId", userId);
        o.put("toUserName", nickName);
        o.put("timeSend", timeSend);
        return o.toJSONString();
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isMySend() {
        return isMySend;
    }

    public void setMySend(boolean isMySend) {
        this.isMySend = isMySend;
    }
}
