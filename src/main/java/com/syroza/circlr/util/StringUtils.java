/*
 * Small string helpers for unescaping text and for null-safe comparison.
 */
package com.syroza.circlr.util;

public class StringUtils {

    /**
     * 还原被转义的特殊字符（&amp;lt; &amp;gt; &amp;quot; &amp;#39; &amp;amp;）
     */
    public static String replaceSpecialChar(String text) {
        // "&amp;" is replaced last so "&amp;lt;" becomes "&lt;" rather than "<"; a null text
        // throws NullPointerException.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    // 两者都为 null 也算相等
    public static boolean strEquals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
