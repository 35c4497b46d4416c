/*
 * Plain holder for one holdings row: the parsed quote fields, the profit, quantity and market
 * value strings as received, and a numeric reference value parsed from text.
 */
package cn.com.ralvilix.hq.hs.section.position;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public final class HoldingItem {
    /**
     * 行情数据
     */
    public EnumMap<QuoteField, Object> values;
    /**
     * 浮动盈亏
     */
    public String income;
    /**
     * 盈亏比例
     */
    public String profit;
    /**
     * 持仓
     */
    public String qty;
    /**
     * 参考市值
     */
    public double value;
    /**
     * 市值
     */
    public String marketValue;
}
