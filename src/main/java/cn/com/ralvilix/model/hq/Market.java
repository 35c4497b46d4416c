package cn.com.ralvilix.model.hq;

import java.util.HashMap;

public enum Market {
    /**
     * The Shanghai and Shenzhen A-share Market.
     */
    HUSHEN("hs"),
    /**
     * The Hong Kong Stock Market.
     */
    HONGKONG("hk"),
    HGT("hgt");

    /**
     * Filled once at class load from each constant's mCode. All three codes differ, so no entry
     * overwrites another.
     */
    private static HashMap<String, Market> codeMap = new HashMap<String, Market>();

    static {
        Market m[] = Market.values();
        for (Market mi : m) {
            codeMap.put(mi.mCode, mi);
        }
    }

    public String mCode;

    private Market(String code) {
        this.mCode = code;
    }
}
