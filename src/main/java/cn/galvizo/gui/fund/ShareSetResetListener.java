package cn.galvizo.gui.fund;

import android.view.View;

/** 重置 of the dividend-method page: clears the form and loads the holdings again. */
class ShareSetResetListener implements View.OnClickListener {

	private final CPageFundShareSet page;

	ShareSetResetListener(CPageFundShareSet page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.resetPage();
	}
}
