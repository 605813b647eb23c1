/*
 * Pulls the sender id out of a raw message stanza with one regular expression, taking the first
 * from attribute found.
 */
package com.syroza.circlr.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtils {
    /**
     * Group 1 stops at a quote, "&", "@" or "/", so from=&quot;abc/res yields "abc".
     */
    private static final Pattern FROM = Pattern.compile("from=(?:[\"']|&quot;)([^\"'&@/]+)");

    /**
     * 从消息原文 &lt;message from="100002@域名/资源" ...&gt; 中取发送者 id（引号也可为 &amp;quot;），没有时返回 null
     */
    public static String findMessageById(String rawStanza) {
        Matcher m = FROM.matcher(rawStanza);
        return m.find() ? m.group(1) : null;
    }
}
