/*
 * Receives each login-state change on the main thread through ListenerManager.
 */
package com.syroza.circlr.xmpp.listener;

/**
 * XMPP 登录状态变化（状态值见 XmppConnectionManager.mCurrtState）
 */
public interface AuthStateListener {
    void onAuthStateChange(int authState);
}
