/*
 * Lists the news and data categories that a NewsRequest can ask for. Each category pairs a list
 * key with the article-key prefix that reply tags are matched against. isListType marks the
 * categories whose list key is sent without a stock code.
 */
package cn.com.ralvilix.model.hq.detail;

public enum NewsType {
    ZSXWLIST("zsscywlist", "zsscyw"),
    HKXW("hkxwlist", "hkxw"),
    ZQXW("zqxwlist", "zqxw"),
    SBXW("sbxwlist", "sbxw"),
    QHGZXW("qhgzxwlist", "qhgzxw"),
    QHNCPXW("qhncpxwlist", "qhncpxw"),
    QHJSXW("qhjsxwlist", "qhjsxw"),
    QHNYHGXW("qhnyhgxwlist", "qhnyhgxw"),
    GSGGLIST("gsgglist", "gsgg"),
    GSYBLIST("ggyblist", "ggyb"),
    GGXWLIST("ggxwlist", "ggxw"),
    JJGG("jjgglist", "jjgg"),
    ZQGG("zqgglist", "zqgg"),
    GSJK("gsjkex", "gsjkex"),
    GBGD("gbgd", "gbgd"),
    CWFX("cwfx", "cwfx"),
    ZYCWZB("zycwzb", "zycwzb"),
    LR("lr", "lr"),
    ZCFZ("zcfz", "zcfz"),
    XJLL("xjll", "xjll"),
    JJJK("jjjk", "jjjk"),
    ZCPZ("zcpz", "zcpz"),
    ZQJK("zqjk", "zqjk"),
    TS("ts", "ts");;

    public String listKey;
    public String keyPrefix;

    NewsType(String listKey, String keyPrefix) {
        this.listKey = listKey;
        this.keyPrefix = keyPrefix;
    }

    /**
     * True only for the eight news categories from ZSXWLIST to QHNYHGXW; every other constant gets
     * "_" plus a code appended in NewsRequest.requestPage.
     */
    public final boolean isListType() {
        switch (this) {
            case ZSXWLIST:
            case HKXW:
            case ZQXW:
            case SBXW:
            case QHGZXW:
            case QHNCPXW:
            case QHJSXW:
            case QHNYHGXW:
                return true;
        }

        return false;
    }
}
