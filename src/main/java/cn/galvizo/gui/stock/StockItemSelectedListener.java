// The new stock chosen on the subscription page: its code and name are kept and its price and the
// most that can be subscribed are asked (request 3).
package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.AdapterView;

final class StockItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final CPageBuyNewStk page;

	StockItemSelectedListener(CPageBuyNewStk page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.stockData == null || !page.stockData.moveTo(position)) {
			return;
		}
		page.stockCode = page.stockData.getString("ZQDM");
		page.stockName = page.stockData.getString("ZQMC");
		page.requestType = 3;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
