package cn.galvizo.gui.fund;

import android.content.DialogInterface;

/** 取消 of the fund holdings' 重置成本价: the dialog closes and nothing is sent. */
public class ResetCostCancelListener implements DialogInterface.OnClickListener {

	private final CPageFundQueryShare page;

	public ResetCostCancelListener(CPageFundQueryShare page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
