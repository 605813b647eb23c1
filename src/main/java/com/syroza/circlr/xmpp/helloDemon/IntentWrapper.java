/*
 * Shows a dialog asking the user to let the app run in the background; confirming opens this app's
 * system details settings page.
 */
package com.syroza.circlr.xmpp.helloDemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.syroza.circlr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导用户允许应用在后台运行（打开本应用的系统设置页）
 */
public class IntentWrapper {

    /**
     * Returns a list holding the one settings intent as soon as the dialog is shown, whatever the
     * user picks. A non-empty reason is added in full-width parentheses before the final full
     * stop; a null or empty one adds nothing. Cancel only closes the dialog.
     */
    public static List<Intent> whiteListMatters(final Activity activity, String reason) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        String appName = activity.getString(R.string.app_name);
        String message = "为了及时收到消息，请允许" + appName + "在后台运行"
                + (TextUtils.isEmpty(reason) ? "" : "（" + reason + "）") + "。";
        new AlertDialog.Builder(activity)
                .setTitle(R.string.JX_Tip)
                .setMessage(message)
                .setPositiveButton(R.string.JX_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.JX_Cencal, null)
                .show();
        List<Intent> shown = new ArrayList<>();
        shown.add(intent);
        return shown;
    }
}
