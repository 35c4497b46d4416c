package cn.galvizo.gui.stock;

import android.content.Context;

import com.sytenia.stock.account.LockPatternDialog;

/** The lock settings' dialog to draw a new unlock pattern; ResetPatternCallback applies it when it closes. */
class ResetPatternDialog extends LockPatternDialog {
	final CPageSetLockTime page;

	ResetPatternDialog(CPageSetLockTime page, Context context) {
		super(context);
		this.page = page;
	}
}
