package cn.galvizo.gui.fund;

import android.view.View;

/** 重置 of a page with the fund-company chooser: clears the page's inputs. */
class ResetClickListener implements View.OnClickListener {

	private final CPageWithMFCChooser page;

	ResetClickListener(CPageWithMFCChooser page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.onShow();
	}
}
