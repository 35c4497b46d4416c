// Back on a Hong Kong Connect permission's questions: the opening is dropped and the permissions shown again.
package cn.galvizo.trade.ggt;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 答题页按返回键时关闭对话框，放弃开通并重新查询权限列表。
 */
class AclKeyListener implements DialogInterface.OnKeyListener {
	private final CPageACLSet page;

	AclKeyListener(CPageACLSet page) {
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
	static void reloadRights(CPageACLSet page) {
		page.requestType = 1;
		page.load();
	}
}
