/*
 * EventBus payload posted by XmppConnectionManager.setState with the mapped state.
 */
package com.syroza.circlr.xmpp;

/**
 * XMPP 连接状态事件：0 连接中，1 在线，2 离线。
 */
public class MessageXmppState {

    public final int xmppstate;

    public MessageXmppState(int xmppstate) {
        this.xmppstate = xmppstate;
    }
}
