// The order page's order type: only a limit order (the first type) takes a price; the others are
// market orders. The maximum quantity depends on the type, so it is asked again.
package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.AdapterView;

final class EntrustTypeSelectListener implements AdapterView.OnItemSelectedListener {
	private final CPageStockEntrust page;

	EntrustTypeSelectListener(CPageStockEntrust page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.priceEdit.setEnabled(position == 0);
		page.requestType = 4;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
