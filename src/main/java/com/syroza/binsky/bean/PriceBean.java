/*
 * Carries one price as a string, left for callers to parse.
 */
package com.syroza.binsky.bean;

/**
 * 币价。
 */
public class PriceBean {
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
