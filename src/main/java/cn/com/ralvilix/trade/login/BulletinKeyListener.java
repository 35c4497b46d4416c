package cn.com.ralvilix.trade.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the login notices closes them and goes on to trading, as their back button does.
 */
final class BulletinKeyListener implements DialogInterface.OnKeyListener {

	final CPageUserLogin page;

	BulletinKeyListener(CPageUserLogin page) {
		this.page = page;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			page.returnToLogin();
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
