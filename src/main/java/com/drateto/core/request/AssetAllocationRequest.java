/*
 * Requests asset-allocation data for a symbol from "/fndassetconf" on the "nf" market, using the
 * parameters and version inherited from F10Request, and passes the parsed F10 V2 result to the
 * callback.
 */
package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 资产配置
 */
public class AssetAllocationRequest extends F10Request {

	/**
	 * 资产配置
	 * 
	 * @param symbol
	 *            股票symbol
	 * @param callback
	 */
	public void send(String symbol, IResponseCallback callback) {
		// An empty string, not null, is passed on as the period to buildParams.
		send(symbol, "", callback);
	}

	/**
	 * 资产配置
	 * 
	 * @param symbol
	 *            股票symbol
	 * @param period
	 *            期数
	 * @param callback
	 */
	public void send(final String symbol, final String period,
			final IResponseCallback callback) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				// A JSON parse failure is logged and turned into an error through notifyHttpError
				// with the raw response.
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

		get("nf", "/fndassetconf", buildParams(symbol, period), requestCallback, version);
	}
}
