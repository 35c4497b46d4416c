package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.AdapterView;

/** The cash repayment's currency: loads the available funds and the debt in that currency (request 0). */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	private final CPageSmtCashReturn page;

	CurrencySelectListener(CPageSmtCashReturn page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.cashRequestType = 0;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
