package com.syroza.circlr.util;

import android.util.Patterns;

/**
 * Tests whether text is a web address.
 */
public class HttpUtil {

    /**
     * 是否是网址（http / https / www 开头的链接）
     */
    public static boolean isURl(String text) {
        // The text is trimmed first, and then the whole of it must match Patterns.WEB_URL.
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
