/*
 * Lists the news categories with a display name and the key that NewsRequester puts into list and
 * detail requests.
 */
package cn.com.ralvilix.trade.data;

public enum NewsCategory {
    SY("首页", "scrdsy"),
    YW("要闻", "scrdyw"),
    DP("大盘", "scrddp"),
    HY("行业", "scrdhy"),
    GG("个股", "scrdgg"),
    XG("新股", "scrdxg"),
    SB("三板", "scrdsb"),
    HK("港股", "scrdhk"),
    ZQ("债券", "scrdzq"),
    DKB("多空宝", null),
    QH("期货", "scrdqh"),
    WH("外汇", "scrdwh"),
    HJ("黄金", "scrdhj"),
    GJ("国际", "scrdgj"),
    LRYEWGG("两融业务公告", "rzrqywgg"),
    JJGG("基金公告", "");

    public String name;
    String queryKey;

    NewsCategory(String name, String queryKey) {
        this.name = name;
        this.queryKey = queryKey;
    }
}
