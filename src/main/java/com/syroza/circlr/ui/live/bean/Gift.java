/*
 * A plain data holder for one gift, with only getters and setters. Every value, prices included,
 * is kept as a string, and select is a flag the owner toggles.
 */
package com.syroza.circlr.ui.live.bean;

/**
 * 礼物：coinId/coinPrice 为所选币种及折算价，select 为是否选中。
 */
public class Gift {
    private String giftId;
    private String name;
    /**
     * price and coinPrice are stored as text, so any arithmetic on them needs the caller to parse
     * them first.
     */
    private String price;
    private String photo;
    private String coinId;
    private String coinPrice;
    /**
     * A new instance starts unselected, because a boolean field defaults to false.
     */
    private boolean select;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(String coinPrice) {
        this.coinPrice = coinPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
