package cn.galvizo.gui.smt;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定 of two margin pages: the limit-adjust page's button checks the amount and asks for
 * confirmation; the cash repayment's result notice clears the amount and loads the balance and
 * debt again (request 0).
 */
class OkClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private CPageAdjustLimit adjustPage;
	private CPageSmtCashReturn cashReturnPage;

	OkClickListener(CPageAdjustLimit page) {
		adjustPage = page;
	}

	OkClickListener(CPageSmtCashReturn page) {
		cashReturnPage = page;
	}

	@Override
	public void onClick(View view) {
		if (adjustPage != null) {
			adjustPage.confirmAdjust();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (cashReturnPage != null) {
			cashReturnPage.returnAmountEdit.setText("");
			cashReturnPage.cashRequestType = 0;
			cashReturnPage.load();
		}
	}
}
