/*
 * Caps display text at 200 characters.
 */
package com.syroza.circlr.util;

public class HtmlUtils {
    private static final int MAX_LENGTH = 200;

    /**
     * 显示用的文本，超过 200 个字符时截断，ellipsis 为 true 时末尾加 "..."
     */
    public static CharSequence transform200SpanString(String text, boolean ellipsis) {
        // Text of exactly 200 characters, or null, comes back unchanged.
        if (text == null || text.length() <= MAX_LENGTH) {
            return text;
        }
        // Cut by char index, so a 250-character text gives its first 200 characters, plus "..."
        // when ellipsis is true.
        return ellipsis ? text.substring(0, MAX_LENGTH) + "..." : text.substring(0, MAX_LENGTH);
    }
}
