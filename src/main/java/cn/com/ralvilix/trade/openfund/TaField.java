/*
 * Column names tacode and taname; keys() returns them in declaration order for TaListAdapter, and
 * FundModelMapper matches them one by one.
 */
package cn.com.ralvilix.trade.openfund;

public enum TaField {
    TACODE("tacode"), TANAME("taname");

    String key;

    TaField(String k) {
        key = k;
    }

    public static String[] keys() {
        String[] keys = new String[values().length];
        int i = 0;
        for (TaField key : values())
            keys[i++] = key.key;
        return keys;
    }
}
