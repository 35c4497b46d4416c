package cn.galvizo.gui.stock;

/**
 * The inner transfer's accounts have loaded: the currencies are listed again and the form starts
 * from the first one (its accounts follow through CurrencySelectedListener).
 */
class AccountLoadCallback implements ISafeNotifierWrapper {
	private final CPageMoneyInnerTransfer page;

	AccountLoadCallback(CPageMoneyInnerTransfer page) {
		this.page = page;
	}

	@Override
	public void notifySafe(Object object, int msgCode) {
		page.fillCurrencySpinner();
		page.moneyEdit.setText("");
		page.currencySpinner.setSelection(0);
		// setSelection(0) reports no change when the first currency is already selected.
		CurrencySelectedListener.showAccounts(page);
	}
}
