package cn.galvizo.gui.fund;

import android.view.View;
import android.widget.AdapterView;

/** The fund-company chooser: shows the funds of the chosen company (position 0: all). */
class MfcItemSelectListener implements AdapterView.OnItemSelectedListener {

	private final CPageWithMFCChooser page;

	MfcItemSelectListener(CPageWithMFCChooser page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.onMfcSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
