/*
 * Content of a user or group code: a tag, a room id or a user id, and the nickname to show.
 */
package com.syroza.binsky.bean;

/**
 * 用户/群二维码内容。
 */
public class ScanCodeBean {
    /**
     * Same int tag field as ChargingBean; ids below are strings.
     */
    private int tag;
    private String roomId;
    private String userId;
    private String nickName;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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
}
