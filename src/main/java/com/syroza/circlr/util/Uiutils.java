/*
 * Shows or hides an unread-count badge.
 */
package com.syroza.circlr.util;

import android.view.View;
import android.widget.TextView;

public class Uiutils {

    /**
     * 未读数角标：0 隐藏，超过 99 显示 "99+"
     */
    public static void updateNum(TextView numView, int num) {
        // Zero and negative counts hide the badge; 150 shows "99+" and 7 shows "7".
        if (num <= 0) {
            numView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(View.VISIBLE);
            numView.setText(num > 99 ? "99+" : String.valueOf(num));
        }
    }
}
