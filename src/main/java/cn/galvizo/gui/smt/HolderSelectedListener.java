package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.AdapterView;

/**
 * The 买券还券 page's holder spinner: a holder the user picks asks again for the most that can be
 * traded (request 4); the selection the quote reply makes itself (holderSelected) asks nothing.
 */
class HolderSelectedListener implements AdapterView.OnItemSelectedListener {

	private final CPageRzrqMqhq page;

	HolderSelectedListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.holderSelected) {
			page.holderSelected = false;
		} else if (page.quoteLoaded) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
