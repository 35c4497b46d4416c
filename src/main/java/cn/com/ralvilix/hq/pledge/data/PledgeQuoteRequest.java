/*
 * Describes a quote request for one stock with a fixed field set, built on SortableStockList and
 * marked for automatic refresh.
 */
package cn.com.ralvilix.hq.pledge.data;

import java.util.EnumSet;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

public final class PledgeQuoteRequest extends SortableStockList {

    private static final EnumSet<QuoteField> QUOTE_FIELDS = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID,
            QuoteField.ZJCJ, QuoteField.PRECISION, QuoteField.ZDF, QuoteField.ZRSP, QuoteField.ZDSYMBOL);

    private String code;

    public final void setCode(String code, String exchid) {
        // Must be called before buildUrl, which otherwise appends "null"; code "000001" with
        // exchid "2" is stored as "000001.2|".
        this.code = code + "." + exchid + "|";
    }

    @Override
    public final String buildUrl() {
        // The field list from buildFieldParam sits between the function numbers and the code.
        return  "tc_mfuncno=1100&tc_sfuncno=1" +
                HqDataUtil.buildFieldParam(QUOTE_FIELDS) +
                "&code=" + code;
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }

}
