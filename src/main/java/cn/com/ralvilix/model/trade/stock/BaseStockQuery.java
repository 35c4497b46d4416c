/*
 * Base for stock queries whose query method builds the request from the account and options, while
 * reply handling and the OrderListener callback come from LegacyRequest.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

public abstract class BaseStockQuery extends LegacyRequest {

	public BaseStockQuery(OrderListener callback) {
		super(callback);
	}

	/**
	 * 根据帐户和交易类型发送查询请求. 由子类实现,不同的子类具有不一样的请求参数.
	 * 
	 * @param accountInfo
	 *            账户信息
	 * @param options
	 *            请求选项
	 */
	public abstract void query(AccountInfo accountInfo, String options);
}
