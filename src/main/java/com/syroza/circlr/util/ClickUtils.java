/*
 * Throttles clicks with one static timestamp shared by both overloads, so a click accepted by
 * either one counts for both. A call succeeds only when more than the gap has passed, and only a
 * success moves the timestamp.
 */
package com.syroza.circlr.util;

/**
 * 防止重复点击
 */
public class ClickUtils {

    private static long lastClickTime;

    /**
     * 是否可点击，是否重复点击，防止重复点击
     *
     * @return
     */
    public static boolean isClickable() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        // Example: after a success at 600 ms, a call at 1000 ms sees 400, which is not over 500,
        // so it returns false and keeps 600.
        if ((currentClickTime - lastClickTime) > 500) {
            flag = true;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
    public static boolean isClickable(int timePassed) {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) > timePassed) {
            flag = true;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

}
