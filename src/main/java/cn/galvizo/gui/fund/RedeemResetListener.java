package cn.galvizo.gui.fund;

import android.view.View;

/** 重置 of the fund redemption: clears the form and loads the holdings again. */
class RedeemResetListener implements View.OnClickListener {

	private final CPageFundRedeem page;

	RedeemResetListener(CPageFundRedeem page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.resetPage();
	}
}
