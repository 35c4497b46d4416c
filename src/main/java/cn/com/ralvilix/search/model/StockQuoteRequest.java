/*
 * Quote list request for the stock codes found by a product search. codeList must be set before
 * reload, since buildUrl appends it unchanged after the fixed function numbers and the field
 * parameter built from quoteFields.
 */
package cn.com.ralvilix.search.model;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

public final class StockQuoteRequest extends SortableStockList {

    String codeList;

    private final static EnumSet<QuoteField> quoteFields = EnumSet.of(QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.ZJCJ,
            QuoteField.PRECISION,
            QuoteField.ZDF,
            QuoteField.ZRSP,
            QuoteField.ZDSYMBOL
    );
    @Override
    public final String buildUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=1" + HqDataUtil.buildFieldParam(quoteFields) + "&code=" + codeList;
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }
}
