/*
 * Loads broker data for a stock from "/hk_brokerinfo", but only after checking the user's first HK
 * permission from MarketPermission. That permission also picks the market host and is sent,
 * upper-cased, as the permis parameter.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.BrokerInfoParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

public class BrokerInfoRequest extends Request {

	private final String tag = BrokerInfoRequest.class.getSimpleName();

	/**
	 * @param symbolID  股票代码
	 * @param callback  返回回调
	 */
	public void send(String symbolID, IResponseCallback callback) {

		L.i(tag, "BrokerInfoRequest:send: [symbolID, callback]= " + symbolID);
		IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}

			@Override
			public void callback(HttpData data) {
				// No parse error is caught here; whatever BrokerInfoParser returns is passed
				// straight to the callback.
				callback.callback(BrokerInfoParser.parseBrokerInfo(data.data));
			}
		};
		String permis = MarketPermission.getInstance().getHkFirstPermission();

		// The permission must be non-empty and end in "10". For example, a null or empty value
		// takes the error branch with code -8, which is skipped when callback is null.
		if (!TextUtils.isEmpty(permis) && permis.endsWith("10")) {
			String upperPermis = permis.toUpperCase();
			get(MarketPermission.getInstance().getMarket(permis), "/hk_brokerinfo", new String[][]{
					{"Token", AppInfo.token},
					{"Symbol",symbolID},
					{"permis",upperPermis}
			}, requestInfoCallback);
		} else {
			if (callback!=null)notifyError(callback,-8,"抱歉,您无该股票类型权限");
		}
	}
}
