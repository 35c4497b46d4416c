/*
 * Fetches the sorted member list of a sector group from "/bankuaisorting" and passes the parsed
 * list, with page and total counts from the headers, to the callback. send checks both arguments,
 * selects the v1 or v2 route from a trailing "#" on listId, and uses the pure Hong Kong permission
 * for the "HKTrade" group or the default permission otherwise. sendV2 turns the second comma item
 * of listId into a count and calls send with "#" appended.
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
 * 依据传入的group及排序方式 取得某一类排序
 */
public class BankuaisortingRequest extends Request {

	/**
	 * 依据传入的group及排序方式 取得某一类排序
	 * 
	 * @param group
	 *            报价group symbol
	 * @param listId
	 *            group排序方式代号;以"#"结尾时使用v2接口
	 * @param callback
	 *            回调
	 */
	public void send(String group, String listId, IResponseCallback callback) {
		// Both arguments must be non-empty, or error -4 is reported without a request.
		if (TextUtils.isEmpty(group) || TextUtils.isEmpty(listId)) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}

		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				if (response.data != null && response.data.length() > 0) {
					BankuaisortingResponse content = BankuaisortingParser
							.parseBankuaisorting(response.data);
					content.totalPage = response.headers.get("pages");
					content.totalNumber = response.headers.get("totalcount");
					callback.callback(content);
				} else {
					BankuaisortingResponse content = new BankuaisortingResponse();
					content.list = null;
					callback.callback(content);
				}
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(callback, info);
			}
		};

		String routerUrl = "v1";
		// Every "#" is removed, so a listId made only of "#" becomes empty after this step.
		if (listId.endsWith("#")) {
			routerUrl = "v2";
			listId = listId.replace("#", "");
		}

		String pureHKPermission;
		// The match with "HKTrade" is exact and case-sensitive.
		if ("HKTrade".equals(group)) {
			pureHKPermission = MarketPermission.getInstance()
					.getPureHKPermission();
		} else {
			pureHKPermission = MarketPermission.getInstance()
					.getDefaultPermission();
		}

		// An empty listId, possible only after "#" is stripped, leaves Param out of the query.
		String[][] params = listId.equalsIgnoreCase("") ? new String[][] {
				{ "Token", AppInfo.token }, { "Symbol", group },
				{ "permis", pureHKPermission } } : new String[][] {
				{ "Token", AppInfo.token }, { "Symbol", group },
				{ "Param", listId }, { "permis", pureHKPermission } };

		get(MarketPermission.getInstance().getMarket(pureHKPermission),
				"/bankuaisorting", params, requestCallback, routerUrl);
	}

	/**
	 * 依据族群GROUP_ID取得某个族群排名(V2格式)
	 * 
	 * 第二个参数会换算为笔数(第二个值 - 第一个值 + 1)
	 * 
	 * @param group
	 *            报价group symbol
	 * @param listId
	 *            以英文逗号","分隔的排序参数,至少4项
	 * @param callback
	 *            回调
	 */
	public void sendV2(String group, String listId, IResponseCallback callback) {
		if (TextUtils.isEmpty(group) || TextUtils.isEmpty(listId)) {
			if (callback != null) {
				notifyError(callback, -4, "参数有误");
			}
			return;
		}
		String[] params = listId.split(",");
		if (params.length >= 4) {
			if (!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
				// A non-integer first or second item throws NumberFormatException from here.
				int x = Integer.parseInt(params[0]);
				int y = Integer.parseInt(params[1]);
				// For "21,40,a,b", x=21 and y=40 give 40-21+1=20, so send receives "21,20,a,b#".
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
				String indexParam = build.toString() + "#";
				send(group, indexParam, callback);
				return;
			}
		}
		// Fewer than four items, or an empty first or second item, is reported as error -4.
		if (callback != null) {
			notifyError(callback, -4, "参数有误");
		}
	}

}
