/*
 * Receives quote snapshots keyed by field and names the quote fields it needs.
 */
package cn.com.ralvilix.hq.detail.land;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public interface PankouDataListener {
    void onQuoteUpdate(EnumMap<QuoteField, Object> values);

    QuoteField[] getHqFields();
}
