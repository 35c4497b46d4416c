/*
 * Asks for a fixed set of quote fields for a fixed list of six index codes, and marks the request
 * for automatic refresh. The URL is built in three parts: fixed function parameters, then the
 * field list made from DEFAULT_FIELDS, then the codes joined by "|".
 */
package cn.com.ralvilix.hq.hs.main.model;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

public final class IndexQuoteRequest extends SortableStockList {
    /**
     * Sets which columns the response carries; adding a field here adds it to the field parameter
     * of the URL.
     */
    private static final EnumSet<QuoteField> DEFAULT_FIELDS = EnumSet.of(QuoteField.CODE,
            QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID,
            QuoteField.ZJCJ, QuoteField.PRECISION,
            QuoteField.ZHD, QuoteField.ZDF, QuoteField.ZRSP, QuoteField.ZDSYMBOL);

    @Override
    public final String buildUrl() {
        StringBuilder url = new StringBuilder();
        url.append("tc_mfuncno=1100&tc_sfuncno=1");
        url.append(HqDataUtil.buildFieldParam(DEFAULT_FIELDS));
        url.append("&code=");
        url.append("000001.2|399001.1|399006.1|399005.1|000300.2|000016.2");
        return url.toString();
    }

    @Override
    public final boolean shouldAutoRefresh() {
        // Always true, so this index request is always refreshed automatically.
        return true;
    }
}
