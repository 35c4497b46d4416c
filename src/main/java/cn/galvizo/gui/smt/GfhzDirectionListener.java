package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.AdapterView;

/**
 * The 股份划转 page's direction (into or out of the credit account): the quote query carries the
 * direction's bsflag, so a complete code is queried again (request 3).
 */
class GfhzDirectionListener implements AdapterView.OnItemSelectedListener {

	private final CPageRzrqGfhz page;

	GfhzDirectionListener(CPageRzrqGfhz page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.stockCodeEdit != null && page.stockCodeEdit.getText().length() == 6) {
			page.requestType = 3;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
