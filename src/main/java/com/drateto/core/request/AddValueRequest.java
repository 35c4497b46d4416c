/*
 * Requests chase-price buy data for a stock on an exchange other than Hong Kong. The two-argument
 * send derives the exchange from the symbol and delegates to the four-argument send, which checks
 * its input, picks a permission for that exchange and issues a v3 GET to "/addvalue". The exchange
 * and order amount are not sent to the server; they are handed to the parser along with the
 * response body.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AddValueParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.AddValueResponse;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 追价委买
 */
public class AddValueRequest extends Request {

	/**
	 * 追价委买,交易所取自股票代码"."之后的部分
	 * 
	 * @param stockNo
	 *            股票代码
	 * @param value
	 *            下单金额
	 * @param callback
	 *            回调
	 */
	public void send(String stockNo, String value, IResponseCallback callback) {
		String ex = "";
		try {
			// The exchange is the lower-cased, trimmed text after the first "."; with no "."
			// indexOf gives -1 and substring(0) keeps the whole string, so "600000.SH" yields "sh"
			// and "600000" yields "600000".
			ex = stockNo.toLowerCase().trim();
			ex = ex.substring(ex.indexOf(".") + 1);
		} catch (Exception e) {
			L.printStackTrace(e);
			notifyError(callback, -4, "参数有误");
			return;
		}
		send(stockNo, ex, value, callback);
	}

	/**
	 * 追价委买(不支持香港的股票)
	 * 
	 * @param stockNo
	 *            股票代码
	 * @param ex
	 *            交易所
	 * @param value
	 *            下单金额
	 * @param callback
	 *            回调
	 */
	public void send(final String stockNo, final String ex, final String value,
			final IResponseCallback callback) {
		// Hong Kong exchanges, recognised by an "hk" suffix, are refused with error -4 in the same
		// way as empty input.
		if (TextUtils.isEmpty(stockNo) || TextUtils.isEmpty(ex)
				|| ex.endsWith("hk")) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				AddValueResponse content = null;
				// If parsing throws, the exception is only logged and the callback receives null.
				try {
					content = AddValueParser.parseAddValueResponse(response.data, ex,
							value);
				} catch (Exception e) {
					L.printStackTrace(e);
				}
				callback.callback(content);
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}
		};

		// The permission depends on the exchange, and that permission in turn selects the market.
		String permission = MarketPermission.getInstance()
				.getAddValuePermission(ex);
		String[][] params = { { "Token", AppInfo.token },
				{ "Symbol", stockNo }, { "permis", permission } };

		get(MarketPermission.getInstance().getMarket(permission), "/addvalue",
				params, requestCallback, "v3");
	}
}
