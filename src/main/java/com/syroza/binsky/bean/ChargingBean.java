/*
 * Content of a receive or top-up code: who receives, which currency, to which address and how
 * much.
 */
package com.syroza.binsky.bean;

/**
 * 收款/充值二维码内容：type 0 为地址码。
 */
public class ChargingBean {
    /**
     * ScanCodeBean carries the same int tag field; the two types are otherwise unrelated.
     */
    private int tag;
    private String address;
    private int type;
    /**
     * Ids are strings here, while MailListBean keeps userId as an int.
     */
    private String currencyId;
    private String userId;
    /**
     * The amount is a double, not text.
     */
    private double num;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }
}
