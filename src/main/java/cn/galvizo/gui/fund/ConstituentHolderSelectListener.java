package cn.galvizo.gui.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The cross-market ETF subscription's constituent holder spinner: a holder the user picks asks again
 * for the constituent's available quantity (request 4); the reply's own selection (pendingSelection)
 * asks nothing.
 */
class ConstituentHolderSelectListener implements AdapterView.OnItemSelectedListener {

	private final CPageETFStockBuy page;

	ConstituentHolderSelectListener(CPageETFStockBuy page, Spinner spinner) {
		this.page = page;
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.pendingSelection) {
			page.pendingSelection = false;
		} else if (page.codeInput.getText().length() == 6) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
