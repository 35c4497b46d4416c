/*
 * Contract for views that refresh themselves from a quote field map.
 */
package cn.com.ralvilix.hq.detail.prices;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public interface PriceUpdater {
    void update(EnumMap<QuoteField, Object> enumMap);
}
