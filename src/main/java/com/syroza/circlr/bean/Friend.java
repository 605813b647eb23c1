/*
 * Session and contact record for one owner. The same type stands for a user or a group, told apart
 * by roomFlag, and it also carries the last-message preview, pinning time and unread count a
 * conversation list needs. Plain getters and setters hold the state, and getShowName is the only
 * derived value. Implementing Serializable lets the whole object be written with Java
 * serialization.
 */
package com.syroza.circlr.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 会话/联系人（用户或群组），ownerId 为登录用户。
 * roomFlag 1 为群组（userId 为群 jid，roomId 为服务器上的群 id）；status -1 黑名单，0 陌生人，1 关注，2 好友；
 * groupStatus 0 正常，1 被踢出，2 群已解散；content/type/timeSend(秒) 为最后一条消息；topTime 大于 0 为置顶。
 * "10000" 为系统消息，"10001" 为新的朋友。
 */
public class Friend implements Serializable {
    /**
     * Pairs with userId: the same contact userId can exist once under each ownerId.
     */
    private String ownerId;
    private String userId;
    /**
     * nickName is the fallback when no remark name is set; see getShowName.
     */
    private String nickName;
    private String remarkName;
    private String description;
    private int roomFlag;
    private String roomId;
    private String roomCreateUserId;
    private String roomMyNickName;
    private int roomTalkTime;
    /**
     * status and groupStatus are independent: status is the person relation, groupStatus the state
     * of the group.
     */
    private int status;
    private int groupStatus;
    private String content;
    private int type;
    /**
     * Stored in seconds, while System.currentTimeMillis() gives milliseconds, so divide by 1000
     * before storing.
     */
    private long timeSend;
    private long timeCreate;
    private long topTime;
    /**
     * Only the setter changes it; no method here increments it.
     */
    private int unReadNum;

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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }

    public String getRoomMyNickName() {
        return roomMyNickName;
    }

    public void setRoomMyNickName(String roomMyNickName) {
        this.roomMyNickName = roomMyNickName;
    }

    public int getRoomTalkTime() {
        return roomTalkTime;
    }

    public void setRoomTalkTime(int roomTalkTime) {
        this.roomTalkTime = roomTalkTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    /**
     * 有备注名显示备注名，否则显示昵称。
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and zero-length alike. A null remarkName returns nickName,
        // and remarkName "Boss" returns "Boss"; nickName may itself be null.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }
}
