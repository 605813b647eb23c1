/*
 * Plain bean for the relation between the current user and another user: the status, two block
 * flags, a push setting and a remark name, each read and written through getters and setters.
 */
package com.syroza.circlr.bean;

/**
 * 当前用户与某用户的关系（User.getFriends()）：status 0 无，1 关注，2 好友，-1 已拉黑。
 */
public class AttentionUser {
    private int status;
    private int blacklist;
    private int isBeenBlack;
    private int offlineNoPushMsg;
    /**
     * Same field name as Friend.remarkName, but this bean only stores it and applies no fallback
     * to a nickname.
     */
    private String remarkName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public int getIsBeenBlack() {
        return isBeenBlack;
    }

    public void setIsBeenBlack(int isBeenBlack) {
        this.isBeenBlack = isBeenBlack;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
