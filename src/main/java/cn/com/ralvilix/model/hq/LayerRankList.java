/*
 * Ranked list filtered by a layer value, which getExtra appends to each rank and count request.
 */
package cn.com.ralvilix.model.hq;

/**
 * 按层级（layer）的排名列表
 * 继承 RankedStockList 获取缓存/加载/自动刷新机制，
 * 返回层级请求的 URL 参数。
 */
public final class LayerRankList extends RankedStockList {
    private String layer;

    public LayerRankList(QuoteField sortField, SortDirection sortOrder, QuoteField[] fields, String classId, String market, String layer) {
        super(sortField, sortOrder, fields, classId, market);
        this.layer = layer;
    }

    @Override
    public final void loadCount() {
        StringBuilder urlBuf = new StringBuilder();
        // The count request uses the same function number as the rank query, adds gettotal=1, and
        // carries the same layer and market filters.
        urlBuf.append("tc_mfuncno=1100&tc_sfuncno=41&gettotal=1");
        urlBuf.append(getExtra());
        urlBuf.append(buildMarketParams());
        HqRequestSender.send("STOCK_COUNT", urlBuf.toString(), this);
    }

    @Override
    protected final String getExtra() {
        return "&layer=" + this.layer;
    }

    @Override
    protected final String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=41";
    }
}
