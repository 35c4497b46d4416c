/*
 * Holds one stock's position reply as strings plus a map of quote fields, with helpers that read a
 * quantity, the lot size and single quote values, using fallbacks when data is missing.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import android.text.TextUtils;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.NumberParser;

import java.util.EnumMap;

public final class StockPosition {
    public String availableFund;
    public String availableQty;
    public String lowQty;
    public String market;
    public String maxQty;
    public EnumMap<QuoteField, Object> quoteFields;
    public String priceUnit;
    public String profitPrice;
    public String stockQty;

    /**
     * A null or empty availableQty gives 0 without parsing; otherwise the text is parsed with 0 as
     * the second argument.
     */
    public final int getAvailableQty() {
        if (TextUtils.isEmpty(this.availableQty)) {
            return 0;
        }
        return NumberParser.parseInt(this.availableQty, 0).intValue();
    }

    public final int getLotSize() {
        EnumMap<QuoteField, Object> enumMap = this.quoteFields;
        // Falls back to 100 when the map or its LOTSIZE entry is missing. A present value is
        // parsed from its string form with 100 as the second argument.
        return (enumMap == null || !enumMap.containsKey(QuoteField.LOTSIZE)) ? 100 : NumberParser.parseInt(this.quoteFields.get(QuoteField.LOTSIZE).toString(), 100).intValue();
    }

    public final String getQuoteField(QuoteField quoteField) {
        EnumMap<QuoteField, Object> enumMap = this.quoteFields;
        // A missing map or key gives ""; otherwise the stored object's toString is returned.
        String value = (enumMap == null || !enumMap.containsKey(quoteField)) ? "" : this.quoteFields.get(quoteField).toString();
        return value != null ? value.toString() : "";
    }
}
