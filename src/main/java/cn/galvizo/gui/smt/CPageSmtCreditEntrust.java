/*
 * Adapts the stock entrust page to credit trading. When bsFlag is 66 it keeps the inherited order
 * types and relabels the fund fields. For any other value it hides the fund row and takes its
 * order type names from limitNames and its codes from sellCode.
 */
package cn.galvizo.gui.smt;

import android.content.Context;
import android.view.View;

import cn.galvizo.gui.stock.CPageStockEntrust;

public class CPageSmtCreditEntrust extends CPageStockEntrust {
	public CPageSmtCreditEntrust(Context context, char type, String[] extraParams) {
		super(context, type, extraParams);
	}

	@Override
	protected final void initLayout() {
		super.initLayout();

		if (this.bsFlag == 66) {
			this.fundLabel.setText("可用额度:");
			this.maxTradeLabel.setText("最大可融:");
		}
		else {
			this.fundLabel.setVisibility(View.GONE);
			this.availMoneyView.setVisibility(View.GONE);

			this.maxTradeLabel.setText("最大可卖:");
		}
	}

	@Override
	protected final String getTypeCode(String array, int index) {
		String text = null;

		if (this.bsFlag == 66) {
			text = super.getTypeCode(array, index);
		}
		else {
			// On this branch the code is looked up in sellCode by index alone, and the array
			// argument is ignored.
			text = sellCode[index];
		}

		return text;
	}

	@Override
	protected final String[] getTypeNames(String array) {
		String[] names = null;

		if (this.bsFlag == 66) {
			names = super.getTypeNames(array);
		}
		else {
			names = limitNames;
		}

		return names;
	}
}
