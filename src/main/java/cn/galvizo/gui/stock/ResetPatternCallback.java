package cn.galvizo.gui.stock;

import android.content.DialogInterface;

import com.sytenia.stock.account.LockPatternDialog;

/** The pattern dialog closed: a pattern drawn in it becomes the unlock pattern. */
class ResetPatternCallback implements DialogInterface.OnDismissListener {
	private final CPageSetLockTime page;

	ResetPatternCallback(CPageSetLockTime page) {
		this.page = page;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		String pattern = ((LockPatternDialog) dialog).getPattern();
		if (pattern != null) CPageSetLockTime.applyLockPattern(page, pattern);
	}
}
