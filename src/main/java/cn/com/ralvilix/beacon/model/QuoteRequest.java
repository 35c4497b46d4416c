/*
 * Quote request with a fixed field set: it builds a query asking function 1100/1 for those fields
 * for the codes held in code, and asks to be refreshed automatically.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

/**
 * 行情获取请求，字段固定
 */

public final class QuoteRequest extends SortableStockList {
    public String code;

    private static final EnumSet<QuoteField> quoteFields = EnumSet.of(
            QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.ZJCJ, QuoteField.PRECISION, QuoteField.ZDF,
            QuoteField.ZHD);

    @Override
    public final String buildUrl() {
        // code is appended unencoded, e.g. "600000.1|", and must be set before this runs or the
        // query ends in "code=null".
        return "tc_mfuncno=1100&tc_sfuncno=1" + HqDataUtil.buildFieldParam(quoteFields) + "&code=" + code;
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }
}
