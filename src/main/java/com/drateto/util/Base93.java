package com.drateto.util;

import java.math.BigDecimal;

/**
 * Decodes the numbers that the quote server sends in base 93 to keep replies short. A value is
 * written with the 93 digits '!' (0) to '}' (92), most significant first, optionally followed by
 * '~' and the number of decimal places; a leading '~' makes it negative. "+U~2" is 1234 / 100 =
 * "12.34". Text that is not such a number comes back unchanged.
 */
public class Base93 {
    private static final char ZERO = '!';
    private static final char LAST = '}';
    private static final char MARK = '~';

    public static String getDecodeNumber(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        boolean negative = value.charAt(0) == MARK;
        String body = negative ? value.substring(1) : value;
        int scale = 0;
        int mark = body.indexOf(MARK);
        if (mark >= 0) {
            try {
                scale = Integer.parseInt(body.substring(mark + 1));
            } catch (NumberFormatException e) {
                return value;
            }
            body = body.substring(0, mark);
        }
        if (body.length() == 0) {
            return value;
        }
        BigDecimal n = BigDecimal.ZERO;
        BigDecimal base = BigDecimal.valueOf(93);
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c < ZERO || c > LAST) {
                return value;
            }
            n = n.multiply(base).add(BigDecimal.valueOf(c - ZERO));
        }
        n = n.movePointLeft(scale);
        return (negative ? n.negate() : n).toPlainString();
    }
}
