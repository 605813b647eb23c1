/*
 * Bean for four privacy switches held as ints, each read and written through getters and setters.
 */
package com.syroza.circlr.bean;

/**
 * 隐私设置，1 为开启。
 */
public class PrivacySetting {
    /**
     * Only 1 means on; a field left unset stays 0.
     */
    private int allowAtt;
    private int allowGreet;
    private int friendsVerify;
    private int isContacts;

    public int getAllowAtt() {
        return allowAtt;
    }

    public void setAllowAtt(int allowAtt) {
        this.allowAtt = allowAtt;
    }

    public int getAllowGreet() {
        return allowGreet;
    }

    public void setAllowGreet(int allowGreet) {
        this.allowGreet = allowGreet;
    }

    public int getFriendsVerify() {
        return friendsVerify;
    }

    public void setFriendsVerify(int friendsVerify) {
        this.friendsVerify = friendsVerify;
    }

    public int getIsContacts() {
        return isContacts;
    }

    public void setIsContacts(int isContacts) {
        this.isContacts = isContacts;
    }
}
