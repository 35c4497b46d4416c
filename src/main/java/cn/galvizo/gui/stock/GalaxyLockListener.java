package cn.galvizo.gui.stock;

import android.widget.CompoundButton;

import cn.com.ralvilix.trade.login.LoginActivity;

/** The lock settings' switch to lock the trade screens when the quote screens are left for them. */
class GalaxyLockListener implements CompoundButton.OnCheckedChangeListener {
	private final CPageSetLockTime page;

	GalaxyLockListener(CPageSetLockTime page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked == LoginActivity.loginOnResume) return;
		LoginActivity.loginOnResume = checked;
		page.relogin();
	}
}
