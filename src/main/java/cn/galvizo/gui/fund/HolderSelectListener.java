package cn.galvizo.gui.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The ETF stock subscription's fund holder spinner: a holder the user picks asks again for the
 * constituent's available quantity (request 4); the reply's own selection asks nothing.
 */
class HolderSelectListener implements AdapterView.OnItemSelectedListener {

	private final CPageETFStockBuy page;

	HolderSelectListener(CPageETFStockBuy page, Spinner spinner) {
		this.page = page;
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.spinnerChanging) {
			page.spinnerChanging = false;
		} else if (page.codeInput.getText().length() == 6) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
