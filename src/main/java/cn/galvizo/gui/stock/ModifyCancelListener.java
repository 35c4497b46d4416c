package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The new reserved message was not confirmed: the dialog closes and the text typed stays. */
class ModifyCancelListener implements DialogInterface.OnClickListener {
	private final CPageModifyMsg page;

	ModifyCancelListener(CPageModifyMsg page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
