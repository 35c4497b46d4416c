package cn.galvizo.gui.stock;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on a permission's text closes it as 取消 does: the change is dropped and the permissions shown again. */
class DismissKeyListener implements DialogInterface.OnKeyListener {
	private final CPageSetRight page;

	DismissKeyListener(CPageSetRight page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
		dialog.dismiss();
		reloadRights(page);
		return true;
	}

	/** Asks the permission list again (request type 1), so each box shows the server's state. */
	static void reloadRights(CPageSetRight page) {
		page.requestType = 1;
		page.load();
	}
}
