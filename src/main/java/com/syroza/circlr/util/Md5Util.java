/*
 * MD5 digest of text as a hex string.
 */
package com.syroza.circlr.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes each byte non-negative so every byte gives exactly two hex digits;
                // for example, -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, is rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
