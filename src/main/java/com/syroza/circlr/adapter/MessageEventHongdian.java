/*
 * Immutable event carrying the red-dot count, fixed at construction.
 */
package com.syroza.circlr.adapter;

/**
 * 红点数量事件：number 为未读数，123 只表示刷新。
 */
public class MessageEventHongdian {

    public final int number;

    public MessageEventHongdian(int number) {
        this.number = number;
    }
}
