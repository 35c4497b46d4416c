/*
 * General stock-list request: the ranked-list request with the query base for function numbers
 * 1100 and 2. CategoryRequest extends it.
 */
package cn.com.ralvilix.model.hq;

public class StockListRequest extends RankedStockList {

    public StockListRequest(QuoteField sortField, SortDirection dir, QuoteField[] fields, String market, String product) {
        super(sortField, dir, fields, market, product);
    }

    @Override
    protected String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=2";
    }

}
