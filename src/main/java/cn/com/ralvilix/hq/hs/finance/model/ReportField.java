/*
 * Pairs each report field with the key string used in response JSON, and supports the reverse
 * lookup from key to field.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 年报财务字段清单
 */
public enum ReportField {
    ClassId("classid"),
    MarketId("market"),
    /**
     * 股票代码
     */
    StockCode("stkcode"),
    /**
     * 股票名称
     */
    StockName("stkname"),
    /**
     * 营业收入
     */
    Income("yysr"),
    /**
     * 营业收入同比增长幅度
     */
    IncomeInc("yysr_rate"),
    /**
     * 净利润
     */
    NetProfit("jlr"),
    /**
     * 净利润同比增长幅
     */
    NetProfitInc("jlr_rate"),
    /**
     * 报告期描述
     */
    ReportDate("bgq"),
    /**
     * 年份
     */
    Year("year"),
    Poststr("poststr");

    public String key;

    ReportField(String key) {
        this.key = key;
    }

    /**
     * Filled once from values() during class initialisation. fromKey returns null for any key not
     * listed here.
     */
    private static final Map<String, ReportField> fieldByKey;

    static {
        fieldByKey = new HashMap<>();
        for (ReportField field : values()) {
            fieldByKey.put(field.key, field);
        }
    }

    public static ReportField fromKey(String key) {
        return fieldByKey.get(key);
    }
}
