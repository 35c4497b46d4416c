/*
 * A ranked stock list whose base parameters select function 1100, sub-function 4; the sort field,
 * direction, fields, market and hps value go unchanged to the parent constructor.
 */
package cn.com.ralvilix.model.hq;

public final class FieldListQuery extends RankedStockList {
    public FieldListQuery(QuoteField sortField,
                          SortDirection sortDirection, QuoteField[] fields, String market,
                          String hps) {
        super(sortField, sortDirection, fields, market, hps);
    }

    @Override
    protected final String getBaseUrl() {
        StringBuilder sb = new StringBuilder();

        sb.append("tc_mfuncno=1100");
        sb.append("&tc_sfuncno=4");
        return sb.toString();
    }
}
