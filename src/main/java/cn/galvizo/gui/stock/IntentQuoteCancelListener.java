package cn.galvizo.gui.stock;

import android.content.DialogInterface;

/** The tapped intent quote is not answered: the dialog closes. */
class IntentQuoteCancelListener implements DialogInterface.OnClickListener {
	private final CPageQueryIntentQuote page;

	IntentQuoteCancelListener(CPageQueryIntentQuote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
