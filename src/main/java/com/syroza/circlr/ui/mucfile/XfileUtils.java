/*
 * Small list, size and time helpers for the file views. Size text is delegated to
 * GetFileSizeUtil.formatFileSize, and times take milliseconds and a SimpleDateFormat pattern in
 * the default locale and time zone.
 */
package com.syroza.circlr.ui.mucfile;

import com.syroza.circlr.util.GetFileSizeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件相关的工具
 */
public class XfileUtils {

    /**
     * True only for a non-null list with at least one element.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 文件大小，如 512B、1.50KB、2.31MB
     */
    public static String fromatSize(long size) {
        return GetFileSizeUtil.formatFileSize(size);
    }

    /**
     * @param time 毫秒
     */
    public static String fromatTime(long time, String pattern) {
        // A new formatter is made on each call, so this can be called from any thread; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
