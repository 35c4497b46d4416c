/*
 * Requests a product's yield history by code and pat under the token productyield_m1 and turns the
 * sx1h_lssyl table into a QuoteTable for ProductYieldM1Callback; unlike the fmp query, it reads no
 * qjzdf value.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import com.talvirex.table.RecordTable;

public final class ProductYieldM1Query extends ParsedResponseHandler {


	public final void queryYield(String productCode, String pat) {
		HqRequestSender.send("productyield_m1",
				"tc_mfuncno=1100&tc_sfuncno=302&code=" + productCode + "&pat=" + pat, this);
	}

	public interface ProductYieldM1Callback extends ParsedResponseListener {
		void onYieldDetail(QuoteTable quoteTable);
	}

	public ProductYieldM1Query(ProductYieldM1Callback listener1) {
		super(listener1);
		listener = listener1;
	}

	@Override
	public final void handleResult(String tokenString, RecordTable[] results) {
		// A null listener means no parsing at all.
		if (listener == null) {
			return;
		}

		QuoteTable quoteTable = null;

		for (RecordTable recordTable : results) {
			// Only the sx1h_lssyl table is used; others are skipped, and a later table with that
			// status replaces the earlier one.
			switch (recordTable.status) {
				case "sx1h_lssyl":
					quoteTable = new QuoteTable();
					recordTable.moveFirst();
					while (!recordTable.isAfterLast()) {
						// Each row supplies ygrq and ygnhsyl, and the third and fourth QuoteTable
						// columns are left null.
						quoteTable.addRow(
								  recordTable.getString("ygrq")
								, recordTable.getString("ygnhsyl")
								, null
								, null
						);
						recordTable.moveNext();
					}
					break;
			}
		}
		// A response without the sx1h_lssyl table is reported through onError instead of the
		// callback.
		if (quoteTable != null) {
			((ProductYieldM1Callback) listener).onYieldDetail(quoteTable);
		} else {
			listener.onError("结果为空");
		}
	}

}
