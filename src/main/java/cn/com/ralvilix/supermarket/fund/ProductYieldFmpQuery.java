/*
 * Requests a product's yield history by code and pat under the token productyield_fmp. It then
 * builds a QuoteTable from the bigset_lssyl table and reads the qjzdf value from its own table,
 * reporting both through ProductYieldFmpCallback.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import com.talvirex.table.RecordTable;

public final class ProductYieldFmpQuery extends ParsedResponseHandler {


	public final void queryYield(String productCode, String pat) {
		HqRequestSender.send("productyield_fmp",
				"tc_mfuncno=1100&tc_sfuncno=302&code=" + productCode + "&pat=" + pat, this);
	}

	public interface ProductYieldFmpCallback extends ParsedResponseListener {
		void onYieldDetail(QuoteTable quoteTable, String qjzdf);
	}

	public ProductYieldFmpQuery(ProductYieldFmpCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tokenString, RecordTable[] results) {
		// Without a listener the reply is dropped unparsed.
		if (listener == null) {
			return;
		}

		QuoteTable quoteTable = null;
		String qjzdf = null;

		for (RecordTable recordTable : results) {
			// Tables are told apart by status; other statuses are skipped, and a second
			// bigset_lssyl table would replace the first.
			switch (recordTable.status) {
				case "bigset_lssyl":
					quoteTable = new QuoteTable();
					recordTable.moveFirst();
					while (!recordTable.isAfterLast()) {
						quoteTable.addRow(
								  recordTable.getString("jzrq")
								, recordTable.getString("zxjz")
								, recordTable.getString("ljjz")
								, recordTable.getString("rzdf")
						);
						recordTable.moveNext();
					}
					break;
				case "qjzdf":
					qjzdf = recordTable.getString("qjzdf");
					break;
			}
		}
		// qjzdf can still be null here; only a missing bigset_lssyl table leads to onError.
		if (quoteTable != null) {
			((ProductYieldFmpCallback) listener).onYieldDetail(quoteTable, qjzdf);
		} else {
			listener.onError("结果为空");
		}
	}

}
