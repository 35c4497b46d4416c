/*
 * Requests bond buy-back data for a symbol from "/bndbuybacks" on the "nf" market via v2 and
 * passes the parsed F10 V2 result to the callback. The two overloads build the same request and
 * differ only in src: one uses the SRC value inherited from F10Request, the other the caller's
 * value. JSON parse failures are logged and reported as HTTP errors.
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
 * 债券回购
 */
public class BndBuyBacksRequest extends F10Request {

	/**
	 * 债券回购,使用默认的src
	 * 
	 * @param symbol
	 *            股票symbol
	 * @param callback
	 */
	public void send(String symbol, final IResponseCallback callback) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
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

		// SRC comes from F10Request, so changing it there changes this default as well.
		String[][] params = { { "Token", AppInfo.token },
				{ "Symbol", symbol }, { "src", SRC } };
		get("nf", "/bndbuybacks", params, requestCallback, "v2");
	}

	/**
	 * 债券回购
	 * 
	 * @param symbol
	 *            股票symbol
	 * @param src
	 *            src参数
	 * @param callback
	 */
	public void send(String symbol, String src, final IResponseCallback callback) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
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

		// The caller's src is sent as given, with no fallback to SRC when it is empty.
		String[][] params = { { "Token", AppInfo.token },
				{ "Symbol", symbol }, { "src", src } };
		get("nf", "/bndbuybacks", params, requestCallback, "v2");
	}
}
