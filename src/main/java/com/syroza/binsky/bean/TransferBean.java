/*
 * Carries the server's reply to a transfer as a single text field.
 */
package com.syroza.binsky.bean;

/**
 * 转账结果，data 为提示语。
 */
public class TransferBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
