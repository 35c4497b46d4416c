package cn.com.ralvilix.model.trade.config;

/**
 * <p>交易状态配置.</p>
 * 记录用户的选项数据，保存在本地文件
 *
 * @see TradeSettings
 */
public class TradeState {

	/** 当前页码. */
	public int pageNo = 1;

	/** 总页数（1开始）. */
	public int pageSize = 1;

	/** 买入梯队. */
	public PriceLevel priceType = PriceLevel.ZJCJ;

	/** 卖出梯队. */
	public PriceLevel sellPriceType = PriceLevel.ZJCJ;

	/** 是否还有更多. */
	public boolean hasMore;

	/** 是否展开盘口. */
	public boolean showDetail = false;

}
