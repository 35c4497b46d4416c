/*
 * Fetches one AH-share detail record for a symbol: an empty symbol is rejected with error -4,
 * otherwise a v1 GET to "/ahquote" is sent on the default permission's market and the parsed
 * detail goes to the callback.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AHQuoteParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

/**
 * 依据传入的[发行时个A股Symbol] 取得单一发行时个AH股个股明细
 */
public class AHQuoteRequest extends Request {

	/**
	 * 依据传入的[发行时个A股Symbol] 取得单一发行时个AH股个股明细
	 * 
	 * @param symbol
	 *            股票代码
	 * @param request
	 *            回传结果的callback
	 */

	public void send(String symbol, final IResponseCallback request) {
		if (TextUtils.isEmpty(symbol)) {
			if (request != null) {
				notifyError(request, -4, "参数有误");
			}
			return;
		}

		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				// With no callback the response is dropped without being parsed.
				if (request != null) {
					AHQuoteParser parser = new AHQuoteParser();
					request.callback(parser.parseAHQuote(response.data));
				}
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(request, info);
			}

		};

		// The default permission is sent as permis and also chooses the market for the request.
		String permission = MarketPermission.getInstance()
				.getDefaultPermission();
		String[][] params = { { "Token", AppInfo.token },
				{ "Symbol", symbol }, { "permis", permission } };

		get(MarketPermission.getInstance().getMarket(permission), "/ahquote",
				params, requestCallback, "v1");
	}

}
