/*
 * Walks every table in the response and routes it by its status name: the company header fills one
 * FundTexts, and the three fund tables fill separate FundRankItem lists. Tables with other status
 * names are skipped. A missing table leaves its list empty or its text fields null. The callback
 * receives the lists as hb, yj, xf, which differs from the order in which the branches are tested.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

// Parses fund company info and its fund lists from the JJGSXX, JJGSQXJJ, JJGSQXJJ_HB and JJGSQXJJ_XFJJ tables.
public final class FundCompanyQuery extends ParsedResponseHandler {
	public interface CompanyQueryCallback extends ParsedResponseListener {
		void onCompanyLoaded(FundTexts header, ArrayList<FundRankItem> hbRank, ArrayList<FundRankItem> yjRank, ArrayList<FundRankItem> xfRank);
	}

	public FundCompanyQuery(CompanyQueryCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		CompanyQueryCallback callback = (CompanyQueryCallback)listener;
		FundTexts texts = new FundTexts();
		ArrayList<FundRankItem> hbRank = new ArrayList<>();
		ArrayList<FundRankItem> yjRank = new ArrayList<>();
		ArrayList<FundRankItem> xfRank = new ArrayList<>();

		for(RecordTable table : data) {
			// An error table stops the whole parse; rows already collected from earlier tables are
			// dropped and onCompanyLoaded is not called.
			if(table.isError()) {
				callback.onError(table.getFirstString());
				return;
			}

			if(table.status.equals("JJGSXX")) {
				// There is no moveFirst here, so only the row the cursor already points at is
				// read, and a second JJGSXX table would overwrite these texts.
				texts.primaryText = table.getString("jjdm");
				texts.secondaryText = table.getString("jjmc");
				texts.tertiaryText = table.getString("gsdm");
				texts.quaternaryText = table.getString("gsmc");
				texts.quinaryText = table.getString("gsjj");
			} else if (table.status.equals("JJGSQXJJ")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundRankItem item = new FundRankItem();
					item.fundCode = table.getString("jjdm");
					item.fundName = table.getString("jjmc");
					item.publishDate = table.getString("publishdate");
					item.nav = table.getString("nav");
					item.percentage = table.getString("percentage");
					yjRank.add(item);

					table.moveNext();
				}
			} else if (table.status.equals("JJGSQXJJ_HB")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundRankItem item = new FundRankItem();
					item.fundCode = table.getString("jjdm");
					item.fundName = table.getString("jjmc");
					item.publishDate = table.getString("publishdate");
					item.nav = table.getString("nav");
					item.percentage = table.getString("percentage");
					hbRank.add(item);

					table.moveNext();
				}
			} else if (table.status.equals("JJGSQXJJ_XFJJ")) {
				table.moveFirst();
				while(!table.isAfterLast()) {
					FundRankItem item = new FundRankItem();
					item.fundCode = table.getString("jjdm");
					item.fundName = table.getString("jjmc");
					// The XFJJ table supplies only code, name and rgq, so publishDate, nav and
					// percentage stay null for xfRank items.
					item.recentGrowth = table.getString("rgq");
					xfRank.add(item);

					table.moveNext();
				}
			}
		}

		callback.onCompanyLoaded(texts, hbRank, yjRank, xfRank);
	}
}
