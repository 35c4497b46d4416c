/*
 * Plain holder of a row count, position-keyed quote field maps and a chart type, matching
 * MarketDataAdapter.setData.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.util.SparseArray;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public final class MarketDataSnapshot {
    public int itemCount;
    public SparseArray<EnumMap<QuoteField, Object>> dataMap;
    public int chartType;
}
