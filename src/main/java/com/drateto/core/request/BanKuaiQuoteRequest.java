/*
 * Fetches the quote for a sector group symbol from "/bankuaiquote" via v1. Hong Kong groups need a
 * group-specific permission and are refused with error -8 when none is held; other groups use the
 * default permission. An empty response body yields a response whose list is null instead of being
 * parsed.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.BankuaisortingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.BankuaisortingResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 依据传入的group 取得板块报价
 */
public class BanKuaiQuoteRequest extends Request {

	/**
	 * 依据传入的group 取得板块报价
	 * 
	 * @param group
	 *            报价group symbol
	 * @param callback
	 *            回调
	 */
	public void send(String group, final IResponseCallback callback) {
		// In effect only an empty or null group is rejected here, with error -4.
		if (TextUtils.isEmpty(group) || !group.contains(".")
				&& TextUtils.isEmpty(group)) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				BankuaisortingResponse content = null;
				// An empty or null body is mapped to a response with a null list, so the callback
				// is still called.
				if (response.data != null && response.data.length() > 0) {
					content = BankuaisortingParser
							.parseBankuaisorting(response.data);
				} else {
					content = new BankuaisortingResponse();
					content.list = null;
				}
				callback.callback(content);
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}
		};
		String permission;
		// A group ending in "hk" is checked against its own permission; an empty result means no
		// rights for that market.
		if (group.endsWith("hk")) {
			permission = MarketPermission.getInstance().getPermission(group);
			if (TextUtils.isEmpty(permission)) {
				if (callback != null) {
					notifyError(callback, -8,
							"抱歉,您无该股票类型权限");
				}
				return;
			}
		} else {
			permission = MarketPermission.getInstance().getDefaultPermission();
		}
		String[][] params = { { "Token", AppInfo.token }, { "Symbol", group },
				{ "permis", permission } };

		get(MarketPermission.getInstance().getMarket(permission),
				"/bankuaiquote", params, requestCallback, "v1");
	}

}
