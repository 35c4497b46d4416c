/*
 * Holds one hot-position row as filled by HotPositionLoader, with every field, including the ids,
 * kept as a string.
 */
package cn.com.ralvilix.talent.consult;

/**
 * 热仓数据类
 */
public final class RankItem {
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票名称
     */
    public String name;
    /**
     * Copied from the "cyzh" column.
     */
    public String accountNo;
    /**
     * 持仓金额
     */
    public String holdingAmount;
    /**
     * 类别编号
     */
    public String classId;
    /**
     * 交易市场
     */
    public String exchangeId;
    /**
     * 涨跌幅
     */
    public String changePercent;
}
