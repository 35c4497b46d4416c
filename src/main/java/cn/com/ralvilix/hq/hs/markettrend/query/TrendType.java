/*
 * Lists the trend kinds, each with the key used in tokens and requests and a flag for whether it
 * refreshes in realtime. fromKey looks a type up by that key and returns null for an unknown key.
 */
package cn.com.ralvilix.hq.hs.markettrend.query;

import java.util.HashMap;

public enum TrendType {
    Highest("highest", true),
    Lowest("lowest", true),
    Rise("rise", false),
    Drop("drop", false),
    Belownet("belownet", false),
    Belowissueprice("belowissueprice", false),
    Dropgap("dropgap", false),
    MainPage("main", false)
    ;
    private static HashMap<String, TrendType> typeMap = new HashMap<>();

    static {
        for (TrendType type : TrendType.values()) {
            typeMap.put(type.key, type);
        }
    }

    TrendType(String key, boolean realtime) {
        this.key = key;
        this.realtime = realtime;
    }

    String key;
    public boolean realtime;

    public static TrendType fromKey(String key) {
        return typeMap.get(key);
    }

}
