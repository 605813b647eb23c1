/*
 * Turns a past Date into a relative-time label by comparing the elapsed milliseconds against fixed
 * year, month, day, hour and minute spans from largest to smallest. Anything older than a year
 * gets a full timestamp.
 */
package com.syroza.circlr.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {


    /**
     * These spans use 31-day months, so a "year" here is 372 days.
     */
    private static final long year = 3600L * 24 * 31 * 12 * 1000;// 一年的毫秒数
    private static final long month = 3600L * 24 * 31 * 1000;// 一个月的毫秒数
    private static final long day = 3600L * 24 * 1000;// 一天的毫秒数
    private static final long hour = 3600L * 1000;// 一小时的毫秒数
    private static final long minute = 60L * 1000;// 一分钟的毫秒数

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // A future date gives a negative diff and falls through to the just-now text; the tests
        // are strict, so exactly 60000 ms also counts as just now.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            SimpleDateFormat sfyear = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sfyear.format(date);

        }
        if (diff > month) {
            r = (diff / month);
            SimpleDateFormat sfmonth = new SimpleDateFormat("MM-dd HH:mm:ss");
            return r + "个月前 " + sfmonth.format(date);
        }
        if (diff > day) {
            r = (diff / day);
            SimpleDateFormat sfday = new SimpleDateFormat("MM-dd HH:mm:ss");
            return r + "天前";
        }
        if (diff > hour) {

            r = (diff / hour);

            return r + "个小时前";
        }
        if (diff > minute) {

            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }
}
