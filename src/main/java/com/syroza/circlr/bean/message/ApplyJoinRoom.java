/*
 * Bean for one request to join a group: the applicant's id, nickname and phone, the target group's
 * id and name, and the review status.
 */
package com.syroza.circlr.bean.message;

/**
 * 入群申请：status 0 待审核，1 已同意。
 */
public class ApplyJoinRoom {
    private String nickname;
    private String roomName;
    private String userPhone;
    private String userId;
    /**
     * Only 0 and 1 are defined; an unset status reads as 0, meaning pending.
     */
    private int status;
    /**
     * roomId names the group being applied to, while userId names the applicant.
     */
    private String roomId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
