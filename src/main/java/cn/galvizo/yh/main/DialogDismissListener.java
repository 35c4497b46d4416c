package cn.galvizo.yh.main;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Takes a closed dialog out of the trade screens' registry, then tells the caller's listener (if
 * any).
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final DialogInterface.OnDismissListener listener;
	private final Dialog dialog;

	DialogDismissListener(DialogInterface.OnDismissListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public final void onDismiss(DialogInterface d) {
		AbstractTradeActivity.dialogs.remove(dialog);
		if (listener != null) {
			listener.onDismiss(d);
		}
	}
}
