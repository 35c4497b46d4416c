package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.AdapterView;

/** The vote page's holder spinner: a chosen holder closes the keyboard, the vote is then sent for it. */
class StockHolderSelectListener implements AdapterView.OnItemSelectedListener {

	private final CPageSmtVote page;

	StockHolderSelectListener(CPageSmtVote page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.hideKeyboard();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
