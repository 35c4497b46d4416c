package cn.com.ralvilix.trade.login;

import android.content.DialogInterface;

/**
 * Closes the message of a failed login; the used verification code is spent, so a new one is
 * asked for.
 */
final class BulletinOkListener implements DialogInterface.OnClickListener {

	final CPageUserLogin page;

	BulletinOkListener(CPageUserLogin page) {
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.resetSelection();
	}
}
