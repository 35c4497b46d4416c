package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The new reserved message was confirmed: it is sent (request type 1). */
class ModifyConfirmListener implements DialogInterface.OnClickListener {
	private final CPageModifyMsg page;

	ModifyConfirmListener(CPageModifyMsg page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.requestType = 1;
		page.load();
	}
}
