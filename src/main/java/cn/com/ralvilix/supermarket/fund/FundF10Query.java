/*
 * Sends an F10 request and returns one DetailInfo per response table, in table order; an empty
 * response gives an empty list.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

// Requests a fund's F10 data; each returned table is parsed into one DetailInfo.
public final class FundF10Query extends ParsedResponseHandler {
	public interface FundF10Callback extends ParsedResponseListener {
		void onF10Loaded(ArrayList<DetailInfo> items);
	}

	public FundF10Query(FundF10Callback callback) {
		super(callback);
	}

	public final void queryF10(String fundCode, String f10Type) {
		// f10Type serves as both key prefix and tag suffix: type X_ with code 000001 gives key
		// X_000001 and tag open_fund_f10_X_, so each type has its own tag.
		String requestText = "tc_mfuncno=1100&tc_sfuncno=305&key=" + f10Type + fundCode;
		HqRequestSender.send("open_fund_f10_" + f10Type, requestText, this);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		ArrayList<DetailInfo> items = new ArrayList<>();

		for(RecordTable table : data) {
			DetailInfo item = new DetailInfo();
			item.parse(table);
			items.add(item);
		}
		((FundF10Callback)listener).onF10Loaded(items);
	}
}
