/*
 * Maps the two valuation kinds to quote fields, PB to SJL and PE to SYL; getFieldType returns the
 * field.
 */
package cn.com.ralvilix.hq.hs.marketval.trend;

import cn.com.ralvilix.model.hq.QuoteField;

public enum ValuationType {
    PB(QuoteField.SJL),
    PE(QuoteField.SYL);

    public QuoteField fieldType;

    public final QuoteField getFieldType() {
        return fieldType;
    }

    ValuationType(QuoteField fieldType) {
        this.fieldType = fieldType;
    }
}
