/*
 * Routes five login-related broadcast actions to matching methods on the MainActivity given to its
 * constructor, logging each; any other action does nothing.
 */
package com.syroza.circlr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syroza.circlr.ui.MainActivity;

/**
 * 用户登录、登出、状态冲突、需要更新、放弃登录的广播
 */
public class UserLogInOutReceiver extends BroadcastReceiver {

	private String action = null;
	private MainActivity main = null;

	/**
	 * The activity is held for the receiver's lifetime, and every matched broadcast calls into it.
	 */
	public UserLogInOutReceiver(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		// Actions match only as exact literal strings, so senders must use these same values;
		// since they are distinct, the order of checks does not change which branch runs.
		if (action.equals("com.syroza.circlr.action.login")) {
			Log.e("xyz", "用户登录操作");
			main.login();
		} else if (action.equals("com.syroza.circlr.action.logout")) {
			Log.e("xyz", "用户登出操作");
			main.loginout();
		} else if (action.equals("com.syroza.circlr.action.conflict")) {
			Log.e("xyz", "用户改变状态");
			main.contlict();
		} else if (action.equals("com.syroza.circlr.action.need_update")) {
			Log.e("xyz", "需要更新");
			main.need_update();
		} else if (action.equals("com.syroza.circlr.action.login_give_up")) {
			Log.e("xyz", "用户放弃登录");
			main.login_give_up();
		}
	}
}
