/*
 * Converts dp to pixels by scaling with display density and adding 0.5 before truncating, so the
 * result is rounded.
 */
package com.syroza.circlr.util;

import android.content.Context;

public class ViewPiexlUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
