/*
 * Holds the action strings for message-related broadcasts, helpers that send each one, and a
 * register helper that receivers use to listen for them. Senders and receivers agree only through
 * these constants, so renaming an action or an extra key silently stops delivery.
 */
package com.syroza.circlr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syroza.circlr.Manifest;

/**
 * 消息相关的广播
 */
public class MsgBroadcast {
    public final static String ACTION_MSG_UI_UPDATE = "com.syroza.circlr.action.msg_ui_update";
    public final static String ACTION_MSG_CHAT_UPDATE = "com.syroza.circlr.action.msg_chat_update";
    public final static String ACTION_MSG_NUM_RESET = "com.syroza.circlr.action.msg_num_reset";
    /**
     * The add flag and the count travel under these two keys; receivers must read them with the
     * same names.
     */
    public final static String ACTION_MSG_NUM_UPDATE = "com.syroza.circlr.action.msg_num_update";
    public final static String EXTRA_NUM_ADD = "add";
    public final static String EXTRA_NUM_COUNT = "count";

    // 刷新消息列表
    public static void broadcastMsgUiUpdate(Context context) {
        context.sendBroadcast(new Intent(ACTION_MSG_UI_UPDATE));
    }

    // 刷新聊天界面
    public static void broadcastMsgChatUpdate(Context context) {
        context.sendBroadcast(new Intent(ACTION_MSG_CHAT_UPDATE));
    }

    // 重新计算未读数
    public static void broadcastMsgNumReset(Context context) {
        context.sendBroadcast(new Intent(ACTION_MSG_NUM_RESET));
    }

    // 未读数加（add 为 true）或减 count
    public static void broadcastMsgNumUpdate(Context context, boolean add, int count) {
        Intent intent = new Intent(ACTION_MSG_NUM_UPDATE);
        intent.putExtra(EXTRA_NUM_ADD, add);
        intent.putExtra(EXTRA_NUM_COUNT, count);
        context.sendBroadcast(intent);
    }

    // 注册只收本应用广播的接收者：其他应用发来的同名广播收不到
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, the not-exported flag blocks outside senders. Older levels have no such
        // flag, so the fallback instead requires senders to hold the app's BROADCAST permission,
        // and the null handler runs onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter, Manifest.permission.BROADCAST, null);
    }
}
