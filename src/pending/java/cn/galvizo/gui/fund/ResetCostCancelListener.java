package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** The fund's cost price is not reset: the dialog closes. */
class ResetCostCancelListener implements DialogInterface.OnClickListener {
	private final CPageFundQueryShare page;

	ResetCostCancelListener(CPageFundQueryShare page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
