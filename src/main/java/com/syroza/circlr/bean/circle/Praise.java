/*
 * Bean for one like on a circle post, holding the like's id and the liker's id and nickname. It is
 * Serializable because PublicMessage keeps a list of these, and writing a post with Java
 * serialization would fail on an element that is not serializable.
 */
package com.syroza.circlr.bean.circle;

import java.io.Serializable;

/**
 * 赞。
 */
public class Praise implements Serializable {
    private String praiseId;
    private String userId;
    private String nickName;

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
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
