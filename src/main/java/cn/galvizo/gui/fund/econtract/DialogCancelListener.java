package cn.galvizo.gui.fund.econtract;

import android.view.View;

/** 关闭 of the signed contract's text (风险揭示书 or 产品合同): closes its dialog. */
class DialogCancelListener implements View.OnClickListener {

	private final CPageEContractQuery page;

	DialogCancelListener(CPageEContractQuery page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.dismissDialog();
	}
}
