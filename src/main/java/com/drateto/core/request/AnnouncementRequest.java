/*
 * Fetches the announcement for this app from "/service/announcement" on the "pb" market and passes
 * the parsed result to the callback.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AppConfigParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 取得公告
 */
public class AnnouncementRequest extends Request {

	/**
	 * 取得公告
	 * 
	 * @param callback
	 *            回返结果的callback
	 */

	public void send(final IResponseCallback callback) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				// A JSON parse failure is logged and reported through notifyHttpError with the raw
				// response.
				try {
					callback.callback(AppConfigParser
							.parseAnnouncement(response.data));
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

		// Param joins the fixed prefix "00705", the platform and the package name with
		// underscores.
		String[][] params = { { "Token", AppInfo.token },
				{ "Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName } };
		get("pb", "/service/announcement", params, requestCallback);
	}

}
