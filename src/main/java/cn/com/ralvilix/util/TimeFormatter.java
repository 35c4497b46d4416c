package cn.com.ralvilix.util;

/**
 * The time of a message ("yyyy-MM-dd HH:mm:ss") as the 优顾 pages show it: "HH:mm" when the text
 * carries a time, else the text unchanged (null stays null).
 */
public final class TimeFormatter {
    public static String formatTime(String date) {
        if (date == null) {
            return null;
        }
        int space = date.indexOf(' ');
        if (space < 0 || date.length() < space + 6) {
            return date;
        }
        return date.substring(space + 1, space + 6);
    }
}
