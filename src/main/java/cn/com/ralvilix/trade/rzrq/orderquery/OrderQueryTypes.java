/*
 * Decides whether a string is one of seven fixed query keys.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

public final class OrderQueryTypes {

    public static boolean isQueryKey(String key) {
        if (key != null) {
            // The string switch is case-sensitive, and null is checked first because switching on
            // a null String throws NullPointerException.
            switch (key) {
                case "dzd":
                case "jgd":
                case "targetstock":
                case "securitystock":
                case "ypc":
                case "wpc":
                case "rqavllimit":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}
