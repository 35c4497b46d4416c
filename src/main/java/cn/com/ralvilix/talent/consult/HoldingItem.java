/*
 * Holds one holding row as filled by HoldingLoader.parseHoldings, with portfolioId copied from the
 * loader rather than read from the row.
 */
package cn.com.ralvilix.talent.consult;

/**
 * 专家组合持仓数据类
 */
public final class HoldingItem {
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票名称
     */
    public String name;
    /**
     * Copied as raw strings from the "sold" and "snow" columns.
     */
    public String soldAmount;
    public String snowAmount;
    /**
     * 盈亏比例
     */
    public String profitRatio;
    /**
     * 仓位
     */
    public String position;
    /**
     * 持仓数量
     */
    public String buyAmount;
    /**
     * 组合编号
     */
    public String portfolioId;
    /**
     * 类别编号
     */
    public int classId;
    /**
     * 交易市场
     */
    public int exchangeId;
}
