/*
 * Immutable event carrying the discover-page unread count, fixed at construction.
 */
package com.syroza.circlr.adapter;

/**
 * 刷新发现页事件，number 为未读赞/评论数。
 */
public class MessageEventshuaxinfaxian {

    public final int number;

    public MessageEventshuaxinfaxian(int number) {
        this.number = number;
    }
}
