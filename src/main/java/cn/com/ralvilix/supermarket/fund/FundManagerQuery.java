/*
 * Sends one request, either for a given manager or, with no id, without a key, then walks every
 * response table by status name. JJJLXX rows become FundManagerItem entries. The two fund tables
 * become FundRankItem lists that keep personid, so each fund can be matched back to its manager.
 * Status names are compared case-sensitively, and unknown tables are skipped.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

// Requests fund manager info (JJJLXX) together with the managers' fund lists (jjjlQxjjHB, jjjlQxjj).
public final class FundManagerQuery extends ParsedResponseHandler {
	public interface FundManagerCallback extends ParsedResponseListener {
		void onManagerLoaded(ArrayList<FundManagerItem> managers, ArrayList<FundRankItem> returnRank,ArrayList<FundRankItem> yjRank);
	}

	public FundManagerQuery(FundManagerCallback callback) {
		super(callback);
	}

	public final boolean queryManager(String personId) {
		// A null or empty id drops the key parameter entirely, so the request carries only the
		// function numbers; the method returns true in both cases.
		String requestText = (personId != null && personId.length() > 0) ? "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_jjjl_" + personId : "tc_mfuncno=1100&tc_sfuncno=305";
		HqRequestSender.send("openfundmanager", requestText, this);
		return true;
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		FundManagerCallback callback = (FundManagerCallback)listener;
		ArrayList<FundManagerItem> managers = new ArrayList<>();
		ArrayList<FundRankItem> returnRank = new ArrayList<>();
		ArrayList<FundRankItem> yjRank = new ArrayList<>();

		for(RecordTable table : data) {
			// The first error table ends parsing with onError; earlier rows are discarded and
			// onManagerLoaded is not called.
			if(table.isError()) {
				callback.onError(table.getFirstString());
				return;
			}

			if(table.status.equals("JJJLXX")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundManagerItem manager = new FundManagerItem();
					manager.personId = table.getString("personid");
					manager.personName = table.getString("personname");
					manager.managedFunds = table.getString("ryjj");
					manager.startDate = table.getString("startdate");
					// Column rqhb becomes returnRate and ryjj becomes managedFunds; the column
					// names do not match the field names.
					manager.returnRate = table.getString("rqhb");

					managers.add(manager);
					table.moveNext();
				}
			} else if (table.status.equals("jjjlQxjjHB")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundRankItem rank = new FundRankItem();
					rank.personId = table.getString("personid");
					rank.fundCode = table.getString("jjdm");
					rank.fundName = table.getString("jjmc");
					rank.publishDate = table.getString("publishdate");
					rank.nav = table.getString("nav");
					rank.percentage = table.getString("percentage");

					// jjjlQxjjHB rows go to returnRank, the second callback argument; jjjlQxjj
					// rows go to yjRank, the third.
					returnRank.add(rank);
					table.moveNext();
				}
			} else if (table.status.equals("jjjlQxjj")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundRankItem rank = new FundRankItem();
					rank.personId = table.getString("personid");
					rank.fundCode = table.getString("jjdm");
					rank.fundName = table.getString("jjmc");
					rank.publishDate = table.getString("publishdate");
					rank.nav = table.getString("nav");
					rank.percentage = table.getString("percentage");

					yjRank.add(rank);
					table.moveNext();
				}
			}
		}

		callback.onManagerLoaded(managers, returnRank, yjRank);
	}
}
