/*
 * Fetches a sector ranking list from "/bankuairanking" on the "pb" market, optionally from a start
 * position, and passes the parsed list, with page and total counts from the response headers, to
 * the callback.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.BankuaiRankingParser;
import com.drateto.core.response.BankuaiRankingResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 依据传入的排序方式 取得某以某一类的板块排序
 */
public class BankuaiRankingRequest extends Request {

	/**
	 * 依据传入的排序方式 取得某以某一类的板块排序
	 * 
	 * @param listId
	 *            排序ID
	 * @param start
	 *            起始位置,-1表示不传该参数
	 * @param request
	 *            回传结果的callback
	 */
	public void send(String listId, int start, final IResponseCallback request) {
		IRequestInfoCallback requestCallback = new IRequestInfoCallback() {

			@Override
			public void callback(HttpData response) {
				// An empty or null body gives a response with a null list and no page counts, so
				// the callback is still called.
				if (response.data != null && response.data.length() > 0) {
					BankuaiRankingResponse content = BankuaiRankingParser
							.parseBankRanking(response.data);
					content.totalPage = response.headers.get("pages");
					content.totalNumber = response.headers.get("totalcount");
					request.callback(content);
				} else {
					BankuaiRankingResponse content = new BankuaiRankingResponse();
					content.list = null;
					request.callback(content);
				}
			}

			@Override
			public void exception(ErrorInfo info) {
				notifyErrorInfo(request, info);
			}
		};

		// -1 means no start position: the Param entry is then left out entirely instead of being
		// sent as "-1".
		if (start != -1) {
			String[][] params = { { "Token", AppInfo.token },
					{ "Symbol", listId }, { "Param", start + "" } };
			get("pb", "/bankuairanking", params, requestCallback);
		} else {
			String[][] params = { { "Token", AppInfo.token },
					{ "Symbol", listId } };
			get("pb", "/bankuairanking", params, requestCallback);
		}

	}

}
