/*
 * Pairs sender and filter for one action: broadcastUpdateUi sends ACTION_UPDATE, and receivers
 * registered with getUpdateActionFilter receive it.
 */
package com.syroza.circlr.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MucgroupUpdateUtil {
	public final static String ACTION_UPDATE = "com.syroza.circlr.action.muc_group.update";

	public static IntentFilter getUpdateActionFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE);
		return intentFilter;
	}
	
	public static void broadcastUpdateUi(Context context) {
		context.sendBroadcast(new Intent(ACTION_UPDATE));
	}
}
