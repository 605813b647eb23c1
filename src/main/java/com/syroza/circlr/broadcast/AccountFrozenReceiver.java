/*
 * Handles the account broadcast by setting the application's user status to 7 and opening
 * UserCheckedActivity with the broadcast's content text.
 */
package com.syroza.circlr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.ui.UserCheckedActivity;

/**
 * 账户冻结的广播，收到后打开提示页面
 */
public class AccountFrozenReceiver extends BroadcastReceiver {
    public final static String ACCOUNT_ACTION = "com.syroza.circlr.account";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, and comparing from the constant side lets a null action
        // simply fail.
        if (ACCOUNT_ACTION.equals(action)) {
            String content=intent.getStringExtra("content");
            MyApplication.getInstance().mUserStatus= 7;
            Intent intent2 =new Intent(context, UserCheckedActivity.class);
            // A receiver's context is not an activity, so the new-task flag is needed to start
            // one.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("content",content);
            context.startActivity(intent2);
        }
    }
}
