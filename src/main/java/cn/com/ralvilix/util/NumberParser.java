/*
 * The runtime class of defaultValue chooses the target type, so the caller's default decides both
 * the result type and the fallback. Every named variant below only calls parse, so, for example,
 * parseInt with a Double default parses a double.
 */
package cn.com.ralvilix.util;

/**
 * Parses text into the number type of the given default (Integer, Long, Float or Double); empty or
 * malformed text gives the default. The callers use it under several names.
 */
public final class NumberParser {
    private NumberParser() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Number> T parse(String text, T defaultValue) {
        // Null, empty and blank text return the default before any parsing; the text is trimmed
        // first, so " 42 " parses as 42.
        if (text == null) {
            return defaultValue;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(s);
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(s);
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(s);
            }
            // Every other case, including a null default, is parsed as a Double.
            return (T) Double.valueOf(s);
        } catch (NumberFormatException e) {
            // Malformed or out-of-range text ends here: "3000000000" with an Integer default
            // overflows int and returns the default, and so does "1.5", since Integer.valueOf
            // accepts no fraction.
            return defaultValue;
        }
    }

    public static <T extends Number> T parseOrDefault(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseNumber(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseInt(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseInteger(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseIntOrDefault(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T toInt(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T toInteger(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseLong(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseFloat(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T toFloat(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T parseDouble(String text, T defaultValue) { return parse(text, defaultValue); }
    public static <T extends Number> T toDouble(String text, T defaultValue) { return parse(text, defaultValue); }
}
