/*
 * Holds the single type code returned when adding a friend.
 */
package com.syroza.circlr.bean;

/**
 * 添加好友的结果：type 1/3 等待对方验证，2/4 已直接成为好友，5 失败。
 */
public class AddAttentionResult {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
