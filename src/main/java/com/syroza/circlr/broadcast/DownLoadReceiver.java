/*
 * Receives broadcasts, but onReceive does nothing with the context or intent it is given, so a
 * delivered broadcast has no effect.
 */
package com.syroza.circlr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载广播接收者（UpdateActivity 只声明了该类型的字段，未注册）
 */
public class DownLoadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
