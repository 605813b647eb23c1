/*
 * Immutable event carrying one URL to request, fixed at construction.
 */
package com.syroza.circlr.adapter;

/**
 * 请求一个网址的事件。
 */
public class MessageEventRequert {

    public final String url;

    public MessageEventRequert(String url) {
        this.url = url;
    }
}
