/*
 * Holds one product row as plain mutable data. ProductListLoader.parseProductList fills it field
 * by field from a result table.
 */
package cn.com.ralvilix.model.trade.pledge2;

public final class ProductInfo {
    public String name;         //产品名称
    public String stockCode;    //证券代码
    public String expectedProfit;
    public String interestDays;//计息天数
    public String availableDate; //可用日期
    public String annualRate;
    public String typeName;//产品类型名称
    public int exchangeId;//交易所id
    public int classId;//分类id

}
