// The order type of a new third board order form: the form shows the rows the type needs, and the
// maximum amount, which depends on the type, is asked again where the form may ask it.
package com.sytenia.trade.stock.new3board;

import android.widget.Spinner;

import cn.galvizo.gui.widget.BsFlagSelector;

final class EntrustBsFlagSelector extends BsFlagSelector {
	private final CPageNew3BoardEntrust page;

	EntrustBsFlagSelector(CPageNew3BoardEntrust page, Spinner spinner, String options) {
		super(spinner, options);
		this.page = page;
	}

	@Override
	protected void onSelected(String flag) {
		if (page == null) {
			return;
		}
		page.updateExtraRows(flag);
		if (page.selectedStock != null && page.canQueryMaxAmount()) {
			page.requestType = 4;
			page.load();
		}
	}
}
