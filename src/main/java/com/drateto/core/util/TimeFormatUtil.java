package com.drateto.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the exchange-rate site's timestamps (seconds, or milliseconds when longer than ten
 * digits, since 1970) with a pattern such as "HHmmss".
 */
public class TimeFormatUtil {
    public static String formatTime(String timestamp, String pattern) {
        String s = timestamp.trim();
        long t = Long.parseLong(s);
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(s.length() > 10 ? t : t * 1000));
    }

    public static String parseDateTime(String timestamp, String pattern) {
        return formatTime(timestamp, pattern);
    }
}
