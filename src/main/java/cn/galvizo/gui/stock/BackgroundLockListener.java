package cn.galvizo.gui.stock;

import android.widget.CompoundButton;

import cn.com.ralvilix.trade.login.LoginActivity;

/** The lock settings' switch to lock the trade screens when the app goes to the background. */
class BackgroundLockListener implements CompoundButton.OnCheckedChangeListener {
	private final CPageSetLockTime page;

	BackgroundLockListener(CPageSetLockTime page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked == LoginActivity.lockOnExit) return;
		LoginActivity.lockOnExit = checked;
		page.relogin();
	}
}
