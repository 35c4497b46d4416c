/*
 * Sector list request that keeps the ranked-list behaviour and supplies only the query base,
 * function numbers 1100 and 11.
 */
package cn.com.ralvilix.model.hq;

public final class SectorRequest extends RankedStockList {

    public SectorRequest(QuoteField sortField, SortDirection dir, QuoteField[] fields, String market, String product) {
        super(sortField, dir, fields, market, product);
    }

    @Override
    protected String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=11";
    }

}
