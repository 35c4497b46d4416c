/*
 * Builds a quote query for a fixed list of codes. It asks for the caller's fields plus a base set:
 * code, name, exchange, class and precision. Any count field also pulls in the lot size.
 */
package cn.com.ralvilix.model.hq;

import java.util.EnumSet;

public final class QuoteFieldsRequest extends SortableStockList {

    private static final EnumSet<QuoteField> baseFields = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION);

    private final EnumSet<QuoteField> requestFields;
    private final String[] codes;
    private final boolean moreAvailable;

    public QuoteFieldsRequest(QuoteField[] fields, String[] codes) {
        super();
        // Works on a copy, so the additions below never change the shared baseFields set.
        requestFields = EnumSet.copyOf(baseFields);
        for(QuoteField f: fields) {
            requestFields.add(f);
            // The set ignores repeats, so several count fields still add LOTSIZE only once.
            if(f.isCountField()) {
                requestFields.add(QuoteField.LOTSIZE);
            }
        }
        this.codes = codes;
        moreAvailable = false;
    }

    @Override
    protected String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1100&tc_sfuncno=1");
        builder.append(HqDataUtil.buildFieldParam(requestFields));
        builder.append("&code=");
        // Each code gets a trailing bar: codes {"600000","000001"} give "&code=600000|000001|". An
        // empty array leaves "&code=" with nothing after it.
        for(String c: codes) {
            builder.append(c).append("|");
        }
        return builder.toString();
    }

    @Override
    public boolean shouldAutoRefresh() {
        return moreAvailable;
    }

}
