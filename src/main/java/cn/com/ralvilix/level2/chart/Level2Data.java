/*
 * Holds one snapshot of level-2 data that views read in setData: tick detail groups as a list and
 * a string-keyed map, the quote item, field values keyed by QuoteField, and buy and sell
 * order-quantity statistics.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.model.hq.QuoteField;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Level2Data {

    public List<TickDetailQuery.TimeGroup> detailList = new ArrayList<>();
    public Map<String, TickDetailQuery.TimeGroup> detailMap = new HashMap<>();

    public QuoteItem quoteItem;

    public EnumMap<QuoteField, Object> fieldValues;

    public OrderQuantityModel.QuantityStat buyBook;
    public OrderQuantityModel.QuantityStat sellBook;
}
