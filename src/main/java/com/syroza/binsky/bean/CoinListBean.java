/*
 * Describes one currency the user holds, with balance, unit price, fee rate, deposit address and
 * image link, all kept as text.
 */
package com.syroza.binsky.bean;

/**
 * 用户的一种币：余额、单价、手续费率、地址。
 */
public class CoinListBean {
    private String currencyId;
    /**
     * Balance, price and fee rate stay strings, so callers parse them before any arithmetic and
     * must cope with empty or malformed text.
     */
    private String balance;
    private String price;
    private String feeRote;
    private String userCurrencyAddress;
    /**
     * The accessors keep the underscore form, getPhoto_url and setPhoto_url.
     */
    private String photo_url;

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFeeRote() {
        return feeRote;
    }

    public void setFeeRote(String feeRote) {
        this.feeRote = feeRote;
    }

    public String getUserCurrencyAddress() {
        return userCurrencyAddress;
    }

    public void setUserCurrencyAddress(String userCurrencyAddress) {
        this.userCurrencyAddress = userCurrencyAddress;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
