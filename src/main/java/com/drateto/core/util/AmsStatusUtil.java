package com.drateto.core.util;

/**
 * Turns the Hong Kong exchange's trade type code of a tick into the letter shown beside it.
 */
public class AmsStatusUtil {
    /**
     * 0 automatch (no letter), 4 late trade P, 22 non-direct off-exchange M, 100 automatch
     * internalised Y, 101 direct off-exchange X, 102 odd lot D, 103 auction U; other codes are
     * shown as received.
     */
    public static String formatStatus(String code) {
        if (code == null) {
            return null;
        }
        switch (code.trim()) {
            case "0":
                return "";
            case "4":
                return "P";
            case "22":
                return "M";
            case "100":
                return "Y";
            case "101":
                return "X";
            case "102":
                return "D";
            case "103":
                return "U";
            default:
                return code;
        }
    }
}
