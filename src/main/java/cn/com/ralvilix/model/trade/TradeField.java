/*
 * Maps column names in trade replies to named fields. A field may answer to several names, as
 * MARGIN_RATE does to marginrate, fmarginrate and dmarginrate. The static block builds one reverse
 * map from every key to its field once the constants exist, and fromKey looks names up there.
 */
package cn.com.ralvilix.model.trade;

import java.util.HashMap;
import java.util.Map;

public enum TradeField {
    MAX_AMOUNT("maxstkqty"),
    AVAILABLE_MONEY("fundavl"),
    MARKET("market"),
    TIP_TYPE("tiptype"),
    TIP("tips"),
    CALC_PRICE("calprice"),
    ERROR_INFO("errorinfo"),
    SECUID("secuid"),

    PLEDGR_RATE("pledgerate"),
    MARGIN_RATE("marginrate", "fmarginrate", "dmarginrate"),
    CREDIT_AVL("creditavl", "fcreditavl", "dcreditavl"),
    STOCK_AVL("stkavl"),
    STOCK_REMAIN("stkremain"),

    FUND_CODE("ofcode"),
    FUND_NAME("ofname"),

    STOCK_CODE("stkcode"),
    STOCK_NAME("stkname"),
    STOCK_CODE_1("stkcode1"),
    STOCK_NAME_1("stkname1"),
    RATIO_1("bl1"),
    STOCK_CODE_2("stkcode2"),
    STOCK_NAME_2("stkname2"),
    RATIO_2("bl2"),
    UNIT("unit"),
    UNIT_TYPE("unittype"),

    HKSC_PRICE_UNIT("priceunit"),
    HKSC_SUPPORT_MARKET("codesupport"),

    IS_CHECKSDX("ischecksdx"),
    RISK_LEVEL("~risklevel"),
    CREDIT_POSITION("posijson"),
    CREDIT_DEBTDATE("debtenddate"),
    CREDIT_DEBTTIPS("debttips");

    public final String[] keys;

    /**
     * If two constants ever listed the same key, the one declared later would overwrite the
     * earlier entry.
     */
    private static final Map<String, TradeField> keyMap = new HashMap<>();

    static {
        for (TradeField field : values()) {
            for (String key : field.keys) {
                keyMap.put(key, field);
            }
        }
    }

    TradeField(String... keys) {
        this.keys = keys;
    }

    /**
     * Returns null for any name not listed, which callers use to drop unknown columns.
     */
    public static TradeField fromKey(String key) {
        return keyMap.get(key);
    }

}
