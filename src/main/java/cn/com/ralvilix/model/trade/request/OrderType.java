package cn.com.ralvilix.model.trade.request;


/**
 * 股票买卖交易类型。<br>
 * <li>{@link #ALB}: 限价买入<br>
 * <li>{@link #ALS}: 限价卖出<br>
 * <li>{@link #ELB}: 增强限价买入<br>
 * <li>{@link #ELS}: 增强限价卖出<br>
 * <li>{@link #FSS}: 零股限价卖出
 */
public enum OrderType implements cn.com.ralvilix.model.trade.stock.OrderType {
	/**
	 * 竞价限价买入
	 */
	ALB("竞价限价买入", "2B"),
	/**
	 * 竞价限价卖出
	 */
	ALS("竞价限价卖出", "2S"),
	/**
	 * 增强限价买入
	 */
	ELB("增强限价买入", "3B"),
	/**
	 * 增强限价卖出
	 */
	ELS("增强限价卖出", "3S"),
	/**
	 * 零股卖出
	 */
	FSS("零股限价卖出", "4S");

	/**
	 * desc is the display text returned by toString. value is the code returned by getCode, which
	 * the order requests send as bsflag.
	 */
	OrderType(final String desc, final String value) {
		this.desc = desc;
		this.value = value;
	}

	public final String desc;
	public final String value;

	/**
	 * Every constant reports itself as a price order in category 2.
	 */
	@Override
	public final boolean isPriceOrder() {
		return true;
	}

	@Override
	public final int getCategory() {
		return 2;
	}

	@Override
	public final String toString() {
		return desc;
	}

	@Override
	public final String getCode() {
		return value;
	}
}
