/*
 * Enumerates market types, each with a short code and a display name, and looks them up by code
 * through a map filled once when the enum initializes.
 */
package cn.com.ralvilix.model;

import java.util.HashMap;
import java.util.Map;

public enum StockMarketType {
    SZ_A("0", "深A"),
    SH_A("1", "沪A"),
    SZ_B("2", "深B"),
    SH_B("3", "沪B"),
    HGT("5", "沪港通"),
    SGT("S", "深港通"),
    SANBAN_A("6", "股份转让A"),
    SANBAN_B("7", "股份转让B"),
    BOND_NO_EXCHANGE("A", "债券"),
    FUND_OPEN("J", "基金"),
    /**
     * The three OTHER entries share one display name, so only their codes tell them apart.
     */
    ZXGPOSITION_OTHER_RMB("OTHER_RMB", "其他"),
    ZXGPOSITION_OTHER_HK("OTHER_HK", "其他"),
    ZXGPOSITION_OTHER_US("OTHER_US", "其他");

    private static final Map<String, StockMarketType> BY_CODE = new HashMap<>();
    public String code;
    public String name;

    static {
        for (StockMarketType marketType : values()) {
            BY_CODE.put(marketType.code, marketType);
        }
    }

    private StockMarketType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static StockMarketType fromCode(String code) {
        // Returns null for an unknown or null code, since HashMap accepts a null key.
        return BY_CODE.get(code);
    }

    public final boolean matchesCode(String value) {
        return this.code.equals(value);
    }
}
