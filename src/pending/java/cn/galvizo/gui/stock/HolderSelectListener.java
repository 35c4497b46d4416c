// The holder account chosen on an order page: what can be traded depends on the account, so the
// page asks its maximum (request 4) again; the page sends nothing without a complete code.
package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.gui.base.CBasePage;

final class HolderSelectListener implements AdapterView.OnItemSelectedListener {
	private final CBasePage page;

	HolderSelectListener(CPageStockEntrust page) {
		this.page = page;
	}

	HolderSelectListener(CPageStockQZXQEntrust page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.requestType = 4;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
