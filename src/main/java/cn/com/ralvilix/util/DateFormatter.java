package cn.com.ralvilix.util;

import java.util.Locale;

/**
 * Dates of the trade tables: the gateway sends them as "yyyyMMdd"; the tables show "yyyy-MM-dd".
 * A column is a date when its field name says "date" or its title says "日期".
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** "yyyyMMdd" as "yyyy-MM-dd"; any other text is returned unchanged, null as "". */
    public static String formatDate(String value) {
        if (value == null) return "";
        String v = value.trim();
        if (v.length() == 8 && v.matches("\\d{8}")) {
            return v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6);
        }
        return value;
    }

    public static String format(String value) { return formatDate(value); }

    /** True for a field name (orderdate, bizdate1, ...) or a title (委托日期) of a date column. */
    public static boolean isDateKey(String key) {
        return key != null && (key.toLowerCase(Locale.US).contains("date") || key.contains("日期"));
    }

    public static boolean isDateField(String key) { return isDateKey(key); }

    public static boolean isDate(String key) { return isDateKey(key); }
}
