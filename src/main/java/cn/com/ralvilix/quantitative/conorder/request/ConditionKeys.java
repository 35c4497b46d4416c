/*
 * String keys for condition types, including separate keys for first-buy and first-sell T0
 * conditions. The fields are public static and not final, so any code can reassign them.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public final class ConditionKeys {
    public static String djmrKey = "djmr";
    public static String djmcKey = "djmc";
    public static String cchbmcKey = "cchbmc";
    public static String dkztbmcKey = "dkztbmc";
    public static String djtxKey = "djtx";
    public static String gzcdtxKey = "gzcdtx";
    public static String gzzytxKey = "gzzytx";
    public static String dkztbtxKey = "dkztbtx";
    public static String cchbtxKey = "cchbtx";
    public static String t0FirstBuyKey = "t0firstbuy";
    public static String t0FirstSellKey = "t0firstsell";
}
