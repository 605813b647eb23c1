/*
 * Asks CoreService to log out by starting it with ACTION_LOGOUT set on the intent that CoreService
 * itself supplies.
 */
package com.syroza.circlr.util;

import android.content.Context;
import android.content.Intent;

import com.syroza.circlr.xmpp.CoreService;

public class XmppUtils {

    // 让 CoreService 断开 XMPP 并停止
    public static void xmppLogout(Context context) {
        Intent intent = CoreService.getIntent();
        intent.setAction(CoreService.ACTION_LOGOUT);
        context.startService(intent);
    }
}
