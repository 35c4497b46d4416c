/*
 * Requests block-trade records for a symbol from "/blocktrade" on the "nf" market via v2, sending
 * the caller's page value as src, and passes the parsed F10 V2 result to the callback.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 个股大宗买卖
 */
public class BlockTradeRequest extends F10Request {

	/**
	 * 个股大宗买卖
	 * 
	 * @param symbol
	 *            股票symbol
	 * @param page
	 *            src参数
	 * @param callback
	 */
	public void send(String symbol, String page, final IResponseCallback callback) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				// A JSON parse failure is logged and reported as an HTTP error with the response.
				try {
					callback.callback(F10V2Parser.parseF10V2(response.data));
				} catch (JSONException e) {
					L.printStackTrace(e);
					notifyHttpError(callback, response);
				}
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}
		};

		// Symbol and page are sent unchecked, so empty values reach the server as they are.
		String[][] params = { { "Token", AppInfo.token },
				{ "Symbol", symbol },
				{ "src", page } };
		get("nf", "/blocktrade", params, requestCallback, "v2");
	}
}
