/*
 * Fund list request: it keeps the ranked-list request unchanged and only supplies function numbers
 * 1100 and 12 as the query base.
 */
package cn.com.ralvilix.model.hq;

public final class FundRequest extends RankedStockList {

    public FundRequest(QuoteField sortField, SortDirection dir, QuoteField[] fields,
                       String market, String product) {
        super(sortField, dir, fields, market, product);
    }

    @Override
    protected String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=12";
    }

}
