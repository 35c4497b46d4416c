package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.paging.KeyValue;

public final class MaxBuyInfo {
	public String maxStkQty;// 最大可购买数量
	public String buyUnit;// 购买步长
	public String buyUnitDesc;// 步长字段说明
	public String fundAvl;// 可用资金
	public String bondAvlAmt;// 可用债券标准券
	public String market;// 市场
	public String prodCode;// 产品代码
	public String pdctCode;// 产品代码
	public String pdctName;// 产品名称
	public String isBuy;// 交易买卖
	public String secuId;// 股东代码；
	public KeyValue lastRate;// 利率
	public String beginDate;// 起始日
	public String endDate;// 到期日
	public KeyValue remainDays;// 天数
	public String ghDays;//回购期限
	/**
	 * Package-private; set by MaxBuyQuery and read only through isAutoBuy.
	 */
	String autoBuyFlag;// 自动购买标志；

	/**
	 * True only for exactly "1"; null or any other value is false.
	 */
	public boolean isAutoBuy() {
		return this.autoBuyFlag != null && this.autoBuyFlag.equals("1");
	}
}
