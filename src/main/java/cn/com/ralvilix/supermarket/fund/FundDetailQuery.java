/*
 * Sends a detail request keyed by fund code, then stores the first response table as a FieldInfo
 * map before handing that map to the listener.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

import java.util.Map;

// Requests the basic detail fields of an open-end fund and keeps them as a field map.
public final class FundDetailQuery extends ParsedResponseHandler {
	public interface FundDetailCallback extends ParsedResponseListener {
		void onDetailLoaded(Map<String, FieldInfo> fundMap);
	}

	/**
	 * Null until the first result arrives and replaced by each later result; hasFundMap reports
	 * whether it is set.
	 */
	public Map<String, FieldInfo> fundMap;

	public FundDetailQuery(FundDetailCallback callback) {
		super(callback);
	}

	public final boolean hasFundMap() {
		return fundMap != null;
	}

	public final void queryDetail(String fundCode) {
		// Example: fund code 000001 gives key kfsjj_jjxqbasic_000001.
		String requestText = "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jjxqbasic_" + fundCode;
		HqRequestSender.send("open_fund_detail", requestText, this);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		fundMap = HqDataUtil.toFieldMap(data[0]);
		((FundDetailCallback)listener).onDetailLoaded(fundMap);
	}
}
