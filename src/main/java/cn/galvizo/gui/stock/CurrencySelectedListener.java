package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.AdapterView;

/** A currency of the inner transfer was chosen: both account lists and the amount's decimals follow it. */
class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {
	private final CPageMoneyInnerTransfer page;

	CurrencySelectedListener(CPageMoneyInnerTransfer page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showAccounts(page);
	}

	/** Lists the selected currency's accounts to pay from and to, and limits the amount to its decimals. */
	static void showAccounts(CPageMoneyInnerTransfer page) {
		String currency = page.getSelectedCurrency();
		page.fillAccountSpinner(currency, page.outFundSpinner);
		page.fillAccountSpinner(currency, page.inFundSpinner);
		if (currency != null) page.updateMoneyFilter(currency);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
