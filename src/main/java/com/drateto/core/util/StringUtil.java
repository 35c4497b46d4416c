package com.drateto.core.util;

/**
 * Text helpers for search words and adjustment (fq) dates.
 */
public class StringUtil {
    /**
     * Full-width characters to their half-width forms (the ideographic space to a space).
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * The day (yyyyMMdd) of an adjustment date, with separators and time of day dropped, so
     * "2020-06-01 00:00:00" and "20200601" name the same day.
     */
    public static String handleFqDateTime(String datetime) {
        if (datetime == null) {
            return null;
        }
        String digits = datetime.replaceAll("[^0-9]", "");
        return digits.length() > 8 ? digits.substring(0, 8) : digits;
    }
}
