/*
 * Price adjustment modes; code goes into the quote cache key, and mName is a display text.
 */
package cn.com.ralvilix.model.hq.detail;

public enum PriceAdjust {
    NOFQ(0, "不复权"),
    FORWARDFQ(1, "复权");

    int code;
    public String mName;

    PriceAdjust(int code, String name) {
        this.code = code;
        this.mName = name;
    }
}
