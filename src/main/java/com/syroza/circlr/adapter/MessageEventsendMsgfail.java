/*
 * Immutable event whose string matches ChatMessage.getPacketId of the failed message.
 */
package com.syroza.circlr.adapter;

/**
 * 消息发送失败事件，event 为失败消息的 packetId。
 */
public class MessageEventsendMsgfail {

    public final String event;

    public MessageEventsendMsgfail(String event) {
        this.event = event;
    }
}
