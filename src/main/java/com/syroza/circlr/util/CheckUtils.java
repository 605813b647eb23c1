/*
 * Checks mainland mobile numbers by pattern.
 */
package com.syroza.circlr.util;

public class CheckUtils {

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // matches tests the whole string, so spaces or a country prefix make it false; null is
        // false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
