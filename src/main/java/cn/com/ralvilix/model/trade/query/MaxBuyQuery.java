/*
 * Checks the login state, then sends a cached query for the maximum buyable quantity of one
 * product and parses the reply into a MaxBuyInfo plus optional tip text. Replies reach the
 * listener only when their sequence tag passes isLatestTag on the same tagger that issued it in
 * queryMaxBuy. A reply may hold several tables, told apart by their status field.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 可买数量查询
 */
public final class MaxBuyQuery implements ResponseCallback {

	private final RequestTagger requestHelper = new RequestTagger();
	private final MaxBuyCallback listener;

	public interface MaxBuyCallback {
		void onMaxBuyLoaded(MaxBuyInfo info, String title, String content);
		void onFailure(String result);
		void onNetError(ErrorKind errorKind);
	}

	public MaxBuyQuery(MaxBuyCallback listener) {
		this.listener = listener;
	}

	/**
	 * A non-empty login-check message goes to onFailure, and the method returns false before
	 * sending. A return of true only means the request was issued.
	 */
	public boolean queryMaxBuy(String comUrl, String stkCode, String prodCode, String isBuy) {
		String errorStr = LoginUtil.checkLoginInfo(comUrl);
		if (errorStr != null && errorStr.length() > 0) {
			if (listener != null) {
				listener.onFailure(errorStr);
			}
			return false;
		}

		String params = "tc_mfuncno=1400&tc_sfuncno=1730&" + comUrl;
		// Arguments are concatenated raw, so a null argument becomes the text "null" in the
		// request.
		params += "&stkcode=" + stkCode + "&prodcode=" + prodCode + "&isbuy=" + isBuy;
		String seq = requestHelper.withSequence("jzlMaxBuy");
		EnoRequests.requestCached(seq, params, this);
		return true;
	}

	@Override
	public void onError(String seq, ErrorKind errKind) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener != null) {
			listener.onNetError(errKind);
		}
	}

	@Override
	public void onData(String seq, RecordTable[] result) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener == null) {
			return;
		}

		if (result.length == 0) {
			listener.onFailure("结果解析错误");
			return;
		}

		MaxBuyInfo info = null;
		String title = null;
		String content = null;
		// Tables are scanned in order. A null status is skipped, and a later tips or maxqty table
		// overwrites an earlier one. An error table reports failure and stops at once, even if
		// data was already read.
		for (RecordTable table : result) {
			String status = table.status;
			if (status == null) {
				continue;
			}
			switch (status) {
			case "error":
				listener.onFailure(table.getFirstString());
				return;
			case "tips":
				title = table.getString("title");
				content = table.getString("content");
				break;
			case "maxqty":
				info = new MaxBuyInfo();
				table.moveFirst();
				// If the maxqty table has no rows, info is still created with every field null, so
				// the listener gets onMaxBuyLoaded with empty info instead of a failure.
				if (!table.isAfterLast()) {
					info.pdctCode = table.getString("pdctcode");
					info.pdctName = table.getString("pdctname");

					KeyValue keyValue = new KeyValue();
					keyValue.desc = table.getString("remaindays_des");
					keyValue.value = table.getString("remaindays");
					info.remainDays = keyValue;

					keyValue = new KeyValue();
					keyValue.desc = table.getString("lastrate_des");
					keyValue.value = table.getString("lastrate");
					info.lastRate = keyValue;

					info.bondAvlAmt = table.getString("bondavlamt");
					info.buyUnit = table.getString("buyunit");
					info.buyUnitDesc = table.getString("buyunit_des");
					info.autoBuyFlag = table.getString("autobuyflag");
					info.endDate = table.getString("enddate");
					info.fundAvl = table.getString("fundavl");
					info.maxStkQty = table.getString("maxstkqty");
					info.market = table.getString("market");
					info.secuId = table.getString("secuid");

					info.prodCode = table.getString("prodcode");
					info.beginDate = table.getString("begindate");
					info.isBuy = table.getString("isbuy");
					info.ghDays = table.getString("gh_days");
				}
				break;
			}
		}

		// "No data" is reported only when no table had status maxqty at all. Title and content
		// stay null when no tips table came back.
		if (info == null) {
			listener.onFailure("没有查询到数据");
		} else {
			listener.onMaxBuyLoaded(info, title, content);
		}
	}
}
