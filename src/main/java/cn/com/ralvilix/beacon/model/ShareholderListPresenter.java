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

/**
 * Requests shareholder lists and returns them per end date, each list sorted by percent, largest
 * first.
 */
public final class ShareholderListPresenter implements BeaconRequest.ResultListener {

	private BeaconRequest client = new cn.com.ralvilix.beacon.model.BeaconRequest(this);
	private ShareholderListener listener;

	public ShareholderListPresenter(ShareholderListener paramShareholderListener) {
		this.listener = paramShareholderListener;
	}

	public final boolean requestShareholders(String paramString) {
		// 股东信息
		Map<String, String> localMap = new HashMap<String, String>() {
		};
		// Without a non-empty code, no key is sent.
		if (!TextUtils.isEmpty(paramString))
			localMap.put("key", "dtcj_tzgd_" + paramString);
		client.send("1100", "65", localMap);
		return true;
	}

	@Override
	public final void onNetError(ErrorKind paramErrorKind) {
		this.listener.onNetError(paramErrorKind);
	}

	@Override
	public final void onError(String paramString) {
		this.listener.onFail(paramString);
	}

	@Override
	public final void onResult(String paramString) {
		HashMap<String, ArrayList<ShareholderEntry>> shareholderListPerEndDate = new HashMap<String, ArrayList<ShareholderEntry>>();
		ArrayList<String> endDates = new ArrayList<String>();
		// A null or empty body reports failure with an empty message.
		if ((paramString == null) || (paramString.length() == 0)) {
			this.listener.onFail("");

			return;
		}

		try {
			JSONArray localJSONArray1 = new JSONArray(paramString);
			if (localJSONArray1.length() > 0) {
				for (int i = 0; i < localJSONArray1.length(); ++i) {
					JSONObject localJSONObject = localJSONArray1.optJSONObject(i);
					// Elements that are not objects are skipped and add no end date.
					if (localJSONObject == null) {
						continue;
					}

					String endDate = localJSONObject.optString("sEndDate");
					// endDates keeps the server's order, which the HashMap alone would lose. A
					// repeated date appears twice here, but the map keeps only the later list.
					endDates.add(endDate);

					ArrayList<ShareholderEntry> shareholders = new ArrayList<ShareholderEntry>();
					JSONArray localJSONArray2 = localJSONObject.optJSONArray("vShareholderItems");
					if ((localJSONArray2 != null) && (localJSONArray2.length() > 0)) {
						for (int j = 0; j < localJSONArray2.length(); ++j) {
							// 股东
							JSONObject localJSONObject2 = localJSONArray2.optJSONObject(j);
							// Returns null for an element that is not an object, and that null
							// stays in the list.
							ShareholderEntry localShareholderEntry = StockParser.parseShareholder(localJSONObject2);
							shareholders.add(localShareholderEntry);
						}
						if (shareholders.size() > 1) {
							Collections.sort(shareholders, new ShareComparator());
						}
					}

					// A date with no shareholder items still maps to an empty list.
					shareholderListPerEndDate.put(endDate, shareholders);
				}
			}
		} catch (Exception localException) {
			// Any exception discards every date parsed so far.
			this.listener.onFail("结果解析错误");
			return;
		}

		this.listener.onShareholders(endDates, shareholderListPerEndDate);
	}

	public interface ShareholderListener {
		void onShareholders(ArrayList<String> paramArrayList,
				HashMap<String, ArrayList<ShareholderEntry>> paramHashMap);

		void onFail(String paramString);

		void onNetError(ErrorKind paramErrorKind);
	}

	// Orders shareholders by percent, largest first
	final class ShareComparator implements Comparator {
		@Override
		public final int compare(Object paramObject1, Object paramObject2) {
			StockParser.ShareholderEntry localShareholderEntry1 = (StockParser.ShareholderEntry) paramObject1;
			StockParser.ShareholderEntry localShareholderEntry2 = (StockParser.ShareholderEntry) paramObject2;
			if ((localShareholderEntry1 == null) || (localShareholderEntry2 == null))
				return (localShareholderEntry1 == null ? 1 : 0) - (localShareholderEntry2 == null ? 1 : 0);
			if (localShareholderEntry1.percent < localShareholderEntry2.percent)
				return 1;
			if (localShareholderEntry1.percent > localShareholderEntry2.percent)
				return -1;
			return 0;
		}
	}
}
