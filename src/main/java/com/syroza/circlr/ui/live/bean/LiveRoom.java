/*
 * A plain data holder for one live room entry, with only getters and setters. Ids, names and flags
 * come in mixed types: the room id is a string but the user id is an int, and status is an int
 * while attention is a string. Callers must compare each field in its own type.
 */
package com.syroza.circlr.ui.live.bean;

/**
 * 直播间（观看记录）：status 1 直播中，attention "1" 已关注。
 */
public class LiveRoom {
    private String roomId;
    /**
     * An int, unlike roomId, so it cannot be compared directly with string ids.
     */
    private int userId;
    private String nickName;
    private String name;
    private String notice;
    private String url;
    private String jid;
    /**
     * isGiveGift, status and isBan are ints that default to 0 on a new instance until they are
     * set.
     */
    private int isGiveGift;
    private int status;
    private int isBan;
    /**
     * A long with no unit fixed in this class; it is stored exactly as given.
     */
    private long accessTime;
    /**
     * A String, so checks must compare against the text "1" rather than the number used for
     * status.
     */
    private String attention;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getIsGiveGift() {
        return isGiveGift;
    }

    public void setIsGiveGift(int isGiveGift) {
        this.isGiveGift = isGiveGift;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsBan() {
        return isBan;
    }

    public void setIsBan(int isBan) {
        this.isBan = isBan;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
}
