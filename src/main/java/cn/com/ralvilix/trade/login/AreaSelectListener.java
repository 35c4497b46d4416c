package cn.com.ralvilix.trade.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * The area of the login form: the branch list then shows that area's branches.
 */
final class AreaSelectListener implements AdapterView.OnItemSelectedListener {

	final CPageUserLogin page;

	AreaSelectListener(CPageUserLogin page) {
		this.page = page;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.areaIndex != position) {
			page.areaIndex = position;
			page.fillBranchSpinner();
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
