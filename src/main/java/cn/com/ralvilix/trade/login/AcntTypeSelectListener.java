package cn.com.ralvilix.trade.login;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.trade.common.AcntTypeUtil;

/**
 * The account type of the login form: a customer number carries its branch, so the area and branch
 * lists hide for it; any other type shows them and asks for the branch list when it is still empty.
 */
final class AcntTypeSelectListener implements AdapterView.OnItemSelectedListener {

	final CPageUserLogin page;

	AcntTypeSelectListener(CPageUserLogin page) {
		this.page = page;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.accountTypeCode = AcntTypeUtil.codes[position];
		if (page.acntLabel != null) {
			page.acntLabel.setText(AcntTypeUtil.names[position] + ":");
		}
		boolean needsBranch = !"C".equals(page.accountTypeCode);
		int visibility = needsBranch ? View.VISIBLE : View.GONE;
		if (page.areaLayout != null) {
			page.areaLayout.setVisibility(visibility);
		}
		if (page.branchLayout != null) {
			page.branchLayout.setVisibility(visibility);
		}
		if (needsBranch && page.branchList.isEmpty()) {
			page.requestType = 4;
			page.load();
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
