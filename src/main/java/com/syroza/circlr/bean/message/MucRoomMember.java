/*
 * Holds one group member's user id and nickname, set and read through plain accessors with no
 * checks, so unset fields read as null.
 */
package com.syroza.circlr.bean.message;

/**
 * 群组成员。
 */
public class MucRoomMember {
    private String userId;
    private String nickName;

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
