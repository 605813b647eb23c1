/*
 * Formats times given in seconds since the epoch. sk_time_current_time gives now in seconds,
 * formatTime picks a pattern by calendar day, and getFriendlyTimeDesc picks a relative phrase by
 * elapsed seconds. All of them format through the private format method, which multiplies by 1000
 * and uses the default time zone.
 */
package com.syroza.circlr.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，时间均以秒为单位
 */
public class TimeUtils {

    // 当前时间（秒）
    public static long sk_time_current_time() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 消息列表的时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd，更早 yyyy-MM-dd
     */
    public static String formatTime(long seconds) {
        // Both calendars use the default zone, so "today" follows the device's local day.
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        String pattern;
        if (isSameDay(now, time)) {
            pattern = "HH:mm";
        } else {
            // Steps now back one day to test for yesterday; Calendar handles month and year
            // boundaries.
            now.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(now, time)) {
                return "昨天 " + format(seconds, "HH:mm");
            }
            pattern = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        }
        return format(seconds, pattern);
    }

    /**
     * 友好的时间描述：刚刚、n分钟前、n小时前、n天前，超过 30 天为 yyyy-MM-dd
     */
    public static String getFriendlyTimeDesc(Context context, long seconds) {
        // A diff of 7200 gives "2小时前" and 86400 gives "1天前"; a time in the future gives a negative
        // diff and so "刚刚".
        long diff = sk_time_current_time() - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return format(seconds, "yyyy-MM-dd");
    }

    // 日期 yyyy-MM-dd
    public static String sk_time_s_long_2_str(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    private static String format(long seconds, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread safe.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        // The same year and day of year means the same calendar day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
