/*
 * Maps string ids to three fixed currencies, each with a display name and an index. The static map
 * is filled once from values(), so fromId is a hash lookup that returns null for an unknown id.
 */
package cn.com.ralvilix.model.hq;

import java.util.HashMap;
import java.util.Map;

public enum Currency {
    RMB("0", "人民币", 1),
    HKD("1", "港币", 2),
    USDOLLR("2", "美元", 3);

    private static final Map<String, Currency> BY_ID = new HashMap<>();

    static {
        for (Currency c : values()) {
            BY_ID.put(c.id, c);
        }
    }

    public String id;
    public String name;
    public int index;

    Currency(String id, String name, int index) {
        this.id = id;
        this.name = name;
        this.index = index;
    }

    public static Currency fromId(String id) {
        return BY_ID.get(id);
    }

    public final boolean matchesId(String value) {
        return id.equals(value);
    }
}
