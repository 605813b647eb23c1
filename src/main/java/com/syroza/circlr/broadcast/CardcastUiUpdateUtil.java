/*
 * Sends a broadcast that carries only ACTION_UPDATE_UI, with no extras, to every receiver
 * filtering on that action.
 */
package com.syroza.circlr.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * 通知名片（好友、群组）界面刷新
 */
public class CardcastUiUpdateUtil {
    public final static String ACTION_UPDATE_UI = "com.syroza.circlr.action.cardcast.update_ui";

    public static void broadcastUpdateUi(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE_UI));
    }
}
