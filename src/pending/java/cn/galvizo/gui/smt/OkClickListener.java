package cn.galvizo.gui.smt;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK of a margin page: on the limit adjustment (CPageAdjustLimit) it sends the limit typed
 * (request 30), one being asked for when the field is empty; after a cash repayment
 * (CPageSmtCashReturn) it closes the result, clears the amount and asks the debt again (request 0).
 */
class OkClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final CPageAdjustLimit adjustPage;
	private final CPageSmtCashReturn returnPage;

	OkClickListener(CPageAdjustLimit page) {
		this.adjustPage = page;
		this.returnPage = null;
	}

	OkClickListener(CPageSmtCashReturn page) {
		this.adjustPage = null;
		this.returnPage = page;
	}

	@Override
	public void onClick(View v) {
		adjustPage.hideKeyboard();
		if (adjustPage.adjustLimitEdit.getText().toString().trim().length() == 0) {
			adjustPage.showAlert("提示", "请输入调整后的额度！", "确定");
			return;
		}
		adjustPage.requestType2 = 30;
		adjustPage.load();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		returnPage.returnAmountEdit.setText("");
		returnPage.requestType3 = 0;
		returnPage.load();
	}
}
