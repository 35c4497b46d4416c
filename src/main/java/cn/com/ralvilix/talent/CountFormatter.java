/*
 * Caps numeric count strings for display. Values above 100000 become "100000+", and unparsable
 * text is returned unchanged.
 */
package cn.com.ralvilix.talent;

public final class CountFormatter {

    public static String format(String count) {
        try {
            if (Long.parseLong(count) > 100000) {
                return "100000+";
            }
        } catch (Exception e) {
        }
        return count;
    }
}
