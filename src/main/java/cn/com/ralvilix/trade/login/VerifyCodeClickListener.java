package cn.com.ralvilix.trade.login;

import android.view.View;

/**
 * A tap on the verification picture asks for a new one.
 */
final class VerifyCodeClickListener implements View.OnClickListener {

	final CPageUserLogin page;

	VerifyCodeClickListener(CPageUserLogin page) {
		this.page = page;
	}

	public final void onClick(View v) {
		page.resetSelection();
	}
}
