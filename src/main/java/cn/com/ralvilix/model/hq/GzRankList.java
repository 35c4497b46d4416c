/*
 * Ranked list whose rank and count requests both carry zskind=gz. It reuses the base class's
 * paging, caching and refresh, and supplies its own rank URL prefix and count function.
 */
package cn.com.ralvilix.model.hq;

/**
 * zskind=gz 的排名列表
 * 继承 RankedStockList 获取缓存/加载/自动刷新机制。
 */
public final class GzRankList extends RankedStockList {
    public GzRankList(QuoteField sortField, SortDirection sortOrder, QuoteField[] fields,
                      String classId, String market) {
        super(sortField, sortOrder, fields, classId, market);
    }

    @Override
    public final void loadCount() {
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append("tc_mfuncno=1100&tc_sfuncno=16&zskind=gz");
        urlBuf.append(buildMarketParams());
        HqRequestSender.send("STOCK_COUNT", urlBuf.toString(), this);
    }

    @Override
    protected final String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=11&sr_flag=1";
    }
}
