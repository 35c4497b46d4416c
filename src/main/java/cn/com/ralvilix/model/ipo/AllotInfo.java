package cn.com.ralvilix.model.ipo;

/**
 * 配售权益信息
 */
public final class AllotInfo {
    /** 股票名称 */
    public String stockName;
    /** 股票代码 */
    public String stockCode;
    /** 证券账户 */
    public String secuId;
    /** 申购价格 */
    public String fixPrice;
    /** 行权价 */
    public String fixPrice1;
    /** 最小数量 */
    public String minQty1;
    /** 行权最大数量 */
    public String maxQty1;
    /** 可行权数量 */
    public String maxStkQty;
    /** 最大数量 */
    public String maxStkQty1;
    /** 错误信息 */
    public String errorInfo;
    /** 市场代码 */
    public String market;

}
