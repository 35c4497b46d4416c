/*
 * Holds one watch-list entry; toString joins code, market and name with colons but leaves out the
 * tag.
 */
package cn.com.ralvilix.model.watch;

/**
 * 当前自选中的一支基金
 */
public final class WatchItem {

    public final String code;
    public final String market;
    public final String name;
    /**
     * Not final because merging remote lists rewrites it.
     */
    public String tag;

    public WatchItem(String code, String market, String name, String tag) {
        this.code = code;
        this.market = market;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return code + ":" + market + ":" + name;
    }
}
