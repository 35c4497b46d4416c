package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * One row of the product list, filled by ProductListQuery.
 */
public final class ProductInfo {
	public KeyValue remainDays;// 天数
	public String ghDays;//回购期限
	public KeyValue lastRate;// 利率
	public KeyValue bondBalInfo;
	public String pdctCode;// 产品代码
	public String pdctName;// 产品名称
	public String prodCode;// 产品代码
	public String isBuy;// 交易买卖
}
