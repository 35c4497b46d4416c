package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.CompoundButton;

import cn.com.ralvilix.trade.login.LoginActivity;

/**
 * The unlock pattern switch of the lock settings: on, the trade screens lock with the pattern (one
 * is drawn first when none is set); off, they do not.
 */
class GuestLockListener implements CompoundButton.OnCheckedChangeListener {
	private final CPageSetLockTime page;

	GuestLockListener(CPageSetLockTime page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked == LoginActivity.unlockUsesTabContent) return;
		String pattern = LoginActivity.pendingAccount;
		CPageSetLockTime.applyGuestLock(page, checked, pattern);
		page.resetLockPatternLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
		if (checked && (pattern == null || pattern.length() == 0)) page.showResetPatternDialog();
	}
}
