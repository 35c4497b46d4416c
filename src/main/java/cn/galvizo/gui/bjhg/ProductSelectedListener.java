// The product spinner of the 天天利 buy page: shows the chosen product's terms and asks for what can be bought.
package cn.galvizo.gui.bjhg;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.trade.data.entity.StockInfo;

/**
 * 选中产品后显示其名称、购买起点、购回天数和收益率，可续做的产品显示续做一行，然后查询可购余额。
 */
class ProductSelectedListener implements AdapterView.OnItemSelectedListener {
	private final CPageBJHGEntrust page;

	ProductSelectedListener(CPageBJHGEntrust page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner item itself is the key into stockInfoMap; with no map or no entry, the
		// labels keep the previous product's values, but the query below is still sent.
		StockInfo info = page.stockInfoMap == null ? null : (StockInfo) page.stockInfoMap.get(parent.getItemAtPosition(position));
		if (info != null) {
			page.stockNameView.setText(info.getProductName());
			page.minAmountView.setText(info.getMinQty());
			page.limitView.setText(info.getBuybackDays());
			page.ytmView.setText(info.getLastRate());
			page.ytbmView.setText(info.getCallRate());
			// Kept on the page, so the renew row and its box show only for products that can be
			// renewed; GONE also frees their space.
			page.showLimitRow = info.isAutoRenew();
			page.extendRow.setVisibility(page.showLimitRow ? View.VISIBLE : View.GONE);
			page.limitCheck.setVisibility(page.showLimitRow ? View.VISIBLE : View.GONE);
		}
		// Runs on every selection, so what can be bought is asked again each time the product
		// changes.
		page.requestType = 2;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
