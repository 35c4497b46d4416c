/*
 * Maps an order label to the type code that the fragments store in bizType; any other label
 * returns an empty string.
 */
package cn.com.ralvilix.trade.otherorder;

/**
 * 其它委托类型码
 */

public final class OtherOrderCodes {
    public static String getTypeCode(final String LABEL) {
        switch (LABEL) {
            case "zztrans":
                return "G";
            case "zzback":
                return "H";
            case "yypurchase":
                return "Y";
            case "yycancel":
                return "E";
            case "warrants":
                return "07";
        }
        return "";
    }
}
