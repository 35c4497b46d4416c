package cn.galvizo.gui.stock;

import android.content.Context;

import com.sytenia.stock.account.LockTimeDialog;

/** The lock settings' choice of lock time: it is saved with the lock settings and shown. */
class LockTimeSetDialog extends LockTimeDialog {
	private final CPageSetLockTime page;

	LockTimeSetDialog(CPageSetLockTime page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	protected void onLockTimeSet() {
		page.relogin();
		page.onDataLoaded();
	}
}
