package cn.com.ralvilix.model.trade.config;

/**
 * <p>交易配置.</p>
 *
 * @see TradeState
 */
public class TradeSettings {

	/** 是否启用本地缓存. */
	public boolean enableLocalCache = true;

	/** 买卖前是否需要确认. */
	public boolean confirmBeforeOrder = false;

	/** 默认下单数量. */
	public String defaultQuantity = "5";

	/** 是否自动登录. */
	public boolean autoLogin = false;

	/** 上次登录的账户. */
	public String lastAccount = null;

	/** 是否显示操作提示. */
	public boolean showTips = true;

}
