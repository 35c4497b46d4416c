package cn.com.ralvilix.trade.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * The branch of the login form: its code is the one the login sends.
 */
final class BranchSelectListener implements AdapterView.OnItemSelectedListener {

	final CPageUserLogin page;

	BranchSelectListener(CPageUserLogin page) {
		this.page = page;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.branchCodes != null && position < page.branchCodes.length) {
			page.branchCode = page.branchCodes[position];
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
