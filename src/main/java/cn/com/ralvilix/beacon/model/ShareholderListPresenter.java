/*
 * Requests shareholder data for a stock code through a BeaconRequest and turns the JSON array
 * reply into end dates plus, per end date, shareholders sorted by percent. Results go to a
 * ShareholderListener; network errors and messages are forwarded to onNetError and onFail.
 */
package cn.com.ralvilix.beacon.model;

import android.text.TextUtils;

import cn.com.ralvilix.beacon.model.StockParser.ShareholderEntry;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareholderListPresenter implements BeaconRequest.ResultListener {

	private BeaconRequest client = new cn.com.ralvilix.beacon.model.BeaconRequest(this);
	private ShareholderListener listener;

	public ShareholderListPresenter(ShareholderListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends even for a null or empty code, then without the key parameter; the return value is
	 * always true.
	 */
	public final boolean requestShareholders(String code) {
		// 股东信息
		Map<String, String> params = new HashMap<String, String>() {
		};
		if (!TextUtils.isEmpty(code))
			params.put("key", "dtcj_tzgd_" + code);
		client.send("1100", "65", params);
		return true;
	}

	@Override
	public final void onNetError(ErrorKind error) {
		this.listener.onNetError(error);
	}

	@Override
	public final void onError(String message) {
		this.listener.onFail(message);
	}

	@Override
	public final void onResult(String body) {
		HashMap<String, ArrayList<ShareholderEntry>> shareholderListPerEndDate = new HashMap<String, ArrayList<ShareholderEntry>>();
		ArrayList<String> endDates = new ArrayList<String>();
		if ((body == null) || (body.length() == 0)) {
			// A null or empty body reports an empty message rather than the parse-error text.
			this.listener.onFail("");

			return;
		}

		try {
			JSONArray dates = new JSONArray(body);
			if (dates.length() > 0) {
				for (int i = 0; i < dates.length(); ++i) {
					JSONObject dateJson = dates.optJSONObject(i);
					// Non-object entries are skipped and add no end date.
					if (dateJson == null) {
						continue;
					}

					String endDate = dateJson.optString("sEndDate");
					// endDates keeps the reply's order and may repeat a date, while the map keeps
					// only the last list for a repeated key; a missing sEndDate becomes "".
					endDates.add(endDate);

					ArrayList<ShareholderEntry> shareholders = new ArrayList<ShareholderEntry>();
					JSONArray items = dateJson.optJSONArray("vShareholderItems");
					if ((items != null) && (items.length() > 0)) {
						for (int j = 0; j < items.length(); ++j) {
							// 股东
							JSONObject shareholderJson = items.optJSONObject(j);
							// A non-object item gives null here, so null entries can reach the
							// sort, which places them last.
							ShareholderEntry shareholder = StockParser.parseShareholder(shareholderJson);
							shareholders.add(shareholder);
						}
						if (shareholders.size() > 1) {
							// Example: percents 5.0, 12.5 and 8.0 come out as 12.5, 8.0, 5.0.
							Collections.sort(shareholders, new ShareComparator());
						}
					}

					shareholderListPerEndDate.put(endDate, shareholders);
				}
			}
		} catch (Exception e) {
			// Any exception, including a missing sName or ClickJumpKey inside parseShareholder,
			// discards every date and reports the parse-error text.
			this.listener.onFail("结果解析错误");
			return;
		}

		this.listener.onShareholders(endDates, shareholderListPerEndDate);
	}

	public interface ShareholderListener {
		void onShareholders(ArrayList<String> endDates,
				HashMap<String, ArrayList<ShareholderEntry>> shareholdersPerEndDate);

		void onFail(String message);

		void onNetError(ErrorKind error);
	}

	// Orders shareholders by percent, largest first
	final class ShareComparator implements Comparator {
		@Override
		public final int compare(Object first, Object second) {
			StockParser.ShareholderEntry left = (StockParser.ShareholderEntry) first;
			StockParser.ShareholderEntry right = (StockParser.ShareholderEntry) second;
			if ((left == null) || (right == null))
				return (left == null ? 1 : 0) - (right == null ? 1 : 0);
			if (left.percent < right.percent)
				return 1;
			if (left.percent > right.percent)
				return -1;
			return 0;
		}
	}
}
