package cn.galvizo.gui.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A fund order page's holder spinner: a holder the user picks asks again for the most that can be
 * traded in it (request 4); the selection the code query's reply makes (spinnerChanging) asks nothing.
 */
class HolderSpinnerListener implements AdapterView.OnItemSelectedListener {

	private final CPageCFEntrust page;

	HolderSpinnerListener(CPageCFEntrust page, Spinner spinner) {
		this.page = page;
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.spinnerChanging) {
			page.spinnerChanging = false;
		} else if (page.codeEdit.getText().length() == 6) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
