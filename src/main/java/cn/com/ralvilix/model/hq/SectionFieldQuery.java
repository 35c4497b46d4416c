/*
 * Builds a section list query (function 1100, sub-function 13). Its field parameter always holds
 * code, name, exchange, class, precision, change and previous close, plus the caller's fields.
 * setFields rebuilds that set and reloads.
 */
package cn.com.ralvilix.model.hq;

import java.util.EnumSet;

public final class SectionFieldQuery extends SortableStockList
        implements FieldSettable {
    private static final EnumSet<QuoteField> DEFAULT_FIELDS = EnumSet.of(
            QuoteField.CODE, QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.PRECISION,
            QuoteField.ZHD,
            QuoteField.ZRSP);
    private final EnumSet<QuoteField> fields = EnumSet.noneOf(QuoteField.class);

    public SectionFieldQuery(QuoteField[] fields) {
        applyFields(fields);
    }

    private void applyFields(QuoteField[] requested) {
        fields.clear();
        fields.addAll(DEFAULT_FIELDS);
        for (QuoteField field : requested) {
            fields.add(field);
            // Count fields also bring in LOTSIZE so that volumes can be shown in lots; the EnumSet
            // ignores duplicates.
            if (field.isCountField()) {
                fields.add(QuoteField.LOTSIZE);
            }
        }
    }

    @Override
    public final void setFields(QuoteField[] fields) {
        applyFields(fields);
        reload();
    }

    @Override
    protected final String buildUrl() {
        StringBuilder sb = new StringBuilder();

        sb.append("tc_mfuncno=1100");
        sb.append("&tc_sfuncno=13");

        sb.append("&field=");
        // Codes come in enum order, each followed by '|', and unlike buildFieldParam no code is
        // left out.
        for (QuoteField f : fields) {
            sb.append(f.numericCode);
            sb.append("|");
        }
        return sb.toString();
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }
}
