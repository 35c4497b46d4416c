package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.beacon.model.StockParser.InvestPeriod;
import cn.com.ralvilix.beacon.model.StockParser.SecurityEntry;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses investment periods, each a dated list of securities sorted by holding percent.
 */
public final class InvestPeriodPresenter implements BeaconRequest.ResultListener {

	public BeaconRequest client;
	public ArrayList<StockParser.InvestPeriod> investPeriods;
	private DirectViewListener listener;

	public InvestPeriodPresenter(DirectViewListener paramDirectViewListener) {
		this.listener = paramDirectViewListener;
		this.client = new BeaconRequest(this);
	}

	@Override
	public final void onNetError(ErrorKind paramErrorKind) {
		this.listener.onData(paramErrorKind);
	}

	@Override
	public final void onError(String paramString) {
		this.listener.onError(paramString);
	}

	@Override
	public final void onResult(String paramString) {
		// Cleared first, so after a failed parse investPeriods is null and never holds the
		// previous periods.
		this.investPeriods = null;
		if (paramString == null) {
			this.listener.onError("结果解析错误");
			return;
		}
		ArrayList<InvestPeriod> localArrayList = new ArrayList<InvestPeriod>();
		try {
			JSONArray localJSONArray = new JSONArray(paramString);
			for (int i = 0; i < localJSONArray.length(); ++i) {
				final InvestPeriod localInvestPeriod = new InvestPeriod();
				// The get* calls throw on any missing key, which fails the whole response instead
				// of skipping that period.
				JSONObject localJSONObject1 = localJSONArray.getJSONObject(i);
				localInvestPeriod.time = localJSONObject1.getString("sEndDate");
				localInvestPeriod.subTitle = localJSONObject1.getString("subTitle");
				JSONArray localJSONArray2 = localJSONObject1.getJSONArray("vInvestItems");
				localInvestPeriod.securities = new ArrayList();
				for (int j = 0; j < localJSONArray2.length(); ++j) {
					JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
					SecurityEntry localSecurityEntry = StockParser.parseSecurity(localJSONObject2.get("stSecurity"));
					// A non-numeric fPercent counts as 0.
					localSecurityEntry.percent = NumberParser
							.parseFloat(localJSONObject2.get("fPercent").toString(), 0.0F).floatValue();
					localInvestPeriod.securities.add(localSecurityEntry);
				}
				// Sort by percent, largest first
				Collections.sort(localInvestPeriod.securities, new Comparator() {
					@Override
					public final int compare(Object paramAnonymousObject1, Object paramAnonymousObject2) {
						SecurityEntry localSecurityEntry1 = (SecurityEntry) paramAnonymousObject1;
						SecurityEntry localSecurityEntry2 = (SecurityEntry) paramAnonymousObject2;
						// Equal percents return 0, and Collections.sort is stable, so securities
						// with the same percent keep the server's order.
						if (localSecurityEntry1.percent - localSecurityEntry2.percent > 0.0F)
							return -1;
						if (localSecurityEntry1.percent - localSecurityEntry2.percent < 0.0F)
							return 1;
						return 0;
					}
				});
				localArrayList.add(localInvestPeriod);
			}
			this.investPeriods = localArrayList;
			this.listener.onPeriods(this.investPeriods);
			return;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		// Parse failures fall through to this shared error report.
		this.listener.onError("结果解析错误");
	}

	public interface DirectViewListener extends ParsedResponseHandler.ParsedResponseListener {
		void onPeriods(List<StockParser.InvestPeriod> paramList);
	}
}
