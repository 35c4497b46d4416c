/*
 * Turns a JSON array body into InvestPeriod entries, each holding the period's end date, subtitle
 * and securities ranked by percent, and hands the list to a DirectViewListener. The client is
 * created in the constructor with this presenter as its result listener, so requests sent through
 * the public client field come back through onResult, onError or onNetError.
 */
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

public final class InvestPeriodPresenter implements BeaconRequest.ResultListener {

	public BeaconRequest client;
	public ArrayList<StockParser.InvestPeriod> investPeriods;
	private DirectViewListener listener;

	public InvestPeriodPresenter(DirectViewListener listener) {
		this.listener = listener;
		this.client = new BeaconRequest(this);
	}

	@Override
	public final void onNetError(ErrorKind error) {
		this.listener.onData(error);
	}

	@Override
	public final void onError(String message) {
		this.listener.onError(message);
	}

	@Override
	public final void onResult(String body) {
		// Cleared first so that after a null or unparsable body the field holds null rather than
		// an earlier result; it is set only after every period parsed.
		this.investPeriods = null;
		if (body == null) {
			this.listener.onError("结果解析错误");
			return;
		}
		ArrayList<InvestPeriod> periods = new ArrayList<InvestPeriod>();
		try {
			JSONArray periodsJson = new JSONArray(body);
			for (int i = 0; i < periodsJson.length(); ++i) {
				final InvestPeriod period = new InvestPeriod();
				JSONObject periodJson = periodsJson.getJSONObject(i);
				period.time = periodJson.getString("sEndDate");
				period.subTitle = periodJson.getString("subTitle");
				JSONArray items = periodJson.getJSONArray("vInvestItems");
				period.securities = new ArrayList();
				for (int j = 0; j < items.length(); ++j) {
					JSONObject item = items.getJSONObject(j);
					// A missing stSecurity, fPercent, sEndDate, subTitle or vInvestItems throws
					// JSONException, which drops the whole result. fPercent is read through its
					// string form with 0 passed as the default.
					SecurityEntry security = StockParser.parseSecurity(item.get("stSecurity"));
					security.percent = NumberParser
							.parseFloat(item.get("fPercent").toString(), 0.0F).floatValue();
					period.securities.add(security);
				}
				// Sort by percent, largest first
				Collections.sort(period.securities, new Comparator() {
					@Override
					public final int compare(Object first, Object second) {
						SecurityEntry left = (SecurityEntry) first;
						SecurityEntry right = (SecurityEntry) second;
						// Compares by the sign of the difference so larger percents come first,
						// e.g. 30.5 against 12.0 gives -1; equal percents keep their order because
						// Collections.sort is stable.
						if (left.percent - right.percent > 0.0F)
							return -1;
						if (left.percent - right.percent < 0.0F)
							return 1;
						return 0;
					}
				});
				periods.add(period);
			}
			this.investPeriods = periods;
			this.listener.onPeriods(this.investPeriods);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after parsing threw, so onPeriods and this message never both fire for one
		// body.
		this.listener.onError("结果解析错误");
	}

	public interface DirectViewListener extends ParsedResponseHandler.ParsedResponseListener {
		void onPeriods(List<StockParser.InvestPeriod> periods);
	}
}
