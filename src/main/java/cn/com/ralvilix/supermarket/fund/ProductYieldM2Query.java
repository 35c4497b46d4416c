/*
 * Requests a product's yield history by code and pat under the token productyield_m2 and copies
 * the first table into a three-column ColumnTable for ProductYieldM2Callback.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import com.talvirex.table.RecordTable;

public final class ProductYieldM2Query extends ParsedResponseHandler {


	public final void queryYield(String productCode, String pat) {
		HqRequestSender.send("productyield_m2",
				"tc_mfuncno=1100&tc_sfuncno=302&code=" + productCode + "&pat=" + pat, this);
	}

	public interface ProductYieldM2Callback extends ParsedResponseListener {
		void onYieldDetail(ColumnTable columnTable);
	}

	public ProductYieldM2Query(ProductYieldM2Callback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tokenString, RecordTable[] results) {
		// The first table is taken whatever its status, unlike the sibling queries, which select
		// tables by status.
		RecordTable recordTable = results[0];
		ColumnTable columnTable = new ColumnTable();

		recordTable.moveFirst();
		while (!recordTable.isAfterLast()) {
			columnTable.addRow(
					  recordTable.getString("jzrq")
					, recordTable.getString("wfsy")
					, recordTable.getString("qrnhsyl")
			);
			recordTable.moveNext();
		}
		// The table goes to the callback even when it has no rows, and no onError is raised here.
		if (listener != null) {
			((ProductYieldM2Callback) listener).onYieldDetail(columnTable);
		}
	}

}
