/*
 * Formats doubles as plain decimal text truncated, not rounded, to four places.
 */
package com.syroza.binsky.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtils {

    /**
     * 保留 4 位小数（舍去），不用科学计数法，如 1.23456 → "1.2345"
     */
    public static String save4double(double value) {
        // DOWN truncates toward zero, so -1.23456 gives "-1.2345".
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.DOWN).toPlainString();
    }
}
