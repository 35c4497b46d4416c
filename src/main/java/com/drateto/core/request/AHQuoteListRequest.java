/*
 * Sends an AH-share list query and hands the parsed list to the caller's callback, together with
 * page and total counts taken from the response headers. send checks the key, picks the v1 or v2
 * route from a trailing "#", and issues a GET on the market tied to the default permission. sendV2
 * turns its second comma item into a count and then calls send with "#" appended, so each
 * successful V2 call goes through send's v2 route.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AHQuoteParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.AHQuoteListResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 依照AH股清单取得发行时个AH股的数据
 */
public class AHQuoteListRequest extends Request {
	/**
	 * 依照AH股清单取得发行时个AH股的数据
	 * 
	 * @param search_key
	 *            查询参数,以英文逗号","分隔;以"#"结尾时使用v2接口
	 * @param callback
	 *            回传结果的callback
	 */
	public void send(String search_key, final IResponseCallback callback) {
		// An empty or null key is reported as error -4 and no request is made.
		if (TextUtils.isEmpty(search_key)) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				if (callback != null) {
					AHQuoteParser parser = new AHQuoteParser();
					AHQuoteListResponse content = parser
							.parseAHQuoteList(response.data);
					// The "pages" and "totalcount" header values are copied onto the parsed
					// response as they are.
					content.totalPage = response.headers.get("pages");
					content.totalNumber = response.headers.get("totalcount");
					callback.callback(content);
				}
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}
		};

		String routerUrl = "v1";
		// "#" selects the v2 route; replace strips every "#" in the key, not only the trailing
		// one, before the key is sent as Param.
		if (search_key.endsWith("#")) {
			routerUrl = "v2";
			search_key = search_key.replace("#", "");
		}

		// The same default permission is sent as permis and also selects the market passed to get.
		String permission = MarketPermission.getInstance()
				.getDefaultPermission();
		String[][] params = { { "Token", AppInfo.token },
				{ "Param", search_key }, { "permis", permission } };

		get(MarketPermission.getInstance().getMarket(permission),
				"/ahquotelist", params, requestCallback, routerUrl);
	}

	/**
	 * 依照AH股清单取得发行时个AH股的数据(V2格式)
	 * 
	 * 第二个参数会换算为笔数(第二个值 - 第一个值 + 1)
	 * 
	 * @param search_key
	 *            查询参数,以英文逗号","分隔,至少4项
	 * @param callback
	 *            回传结果的callback
	 */
	public void sendV2(String search_key, final IResponseCallback callback) {
		if (TextUtils.isEmpty(search_key)) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		String[] params = search_key.split(",");
		if (params.length >= 4) {
			if (!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
				// Items 0 and 1 must be integers; Integer.parseInt throws NumberFormatException
				// otherwise, and nothing here catches it.
				int x = Integer.parseInt(params[0]);
				int y = Integer.parseInt(params[1]);
				// The second item becomes an inclusive count: for "11,30,a,b", x=11 and y=30 give
				// 30-11+1=20, so the rebuilt key is "11,20,a,b#".
				params[1] = String.valueOf(y - x + 1);

				StringBuilder build = new StringBuilder();
				int length = params.length - 1;
				for (int i = 0; i < params.length; i++) {
					String string = params[i];
					if (i < length) {
						build.append(string).append(",");
					} else {
						build.append(string);
					}
				}
				// The appended "#" makes send take the v2 route and then strip the marker again.
				String indexParam = build.toString() + "#";
				send(indexParam, callback);
				return;
			}
		}
		// Fewer than four items, or an empty first or second item, ends here with error -4.
		if (callback != null) {
			notifyError(callback, -4, "参数有误");
		}
	}
}
