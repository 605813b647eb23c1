/*
 * One address-book contact as returned by the server, with user id, names, phone and three status
 * flags.
 */
package com.syroza.binsky.bean;

/**
 * 通讯录联系人：isIm 已注册，isFrid 已是好友，verify 已申请。
 */
public class MailListBean {
    /**
     * An int here, while ScanCodeBean and ChargingBean carry userId as a string.
     */
    private int userId;
    private String name;
    private String nickName;
    private String phone;
    /**
     * The boolean accessors are named isIsFrid and isIsIm, so bean-style property names derived
     * from them are isFrid and isIm.
     */
    private boolean isFrid;
    private boolean isIm;
    /**
     * verify uses the plain isVerify and setVerify accessors.
     */
    private boolean verify;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isIsFrid() {
        return isFrid;
    }

    public void setIsFrid(boolean isFrid) {
        this.isFrid = isFrid;
    }

    public boolean isIsIm() {
        return isIm;
    }

    public void setIsIm(boolean isIm) {
        this.isIm = isIm;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
