package cn.galvizo.gui.smt;

import android.content.Context;
import android.view.View;

import cn.galvizo.gui.stock.CPageStockEntrust;

/**
 * entrustType 66 ('B') keeps the parent's fund row and table, with credit labels. Every other type
 * hides the fund row and uses fixed cells and column names.
 */
public class CPageSmtCreditEntrust extends CPageStockEntrust {
	public CPageSmtCreditEntrust(Context context, char type, String[] extraParams) {
		super(context, type, extraParams);
	}

	@Override
	protected final void initLayout() {
		super.initLayout();

		if (this.entrustType == 66) {
			this.fundLabel.setText("可用额度:");
			this.maxQtyLabel.setText("最大可融:");
		}
		else {
			this.fundLabel.setVisibility(View.GONE);
			this.fundValue.setVisibility(View.GONE);

			this.maxQtyLabel.setText("最大可卖:");
		}
	}

	@Override
	protected final String getCellText(String array, int index) {
		String text = null;

		if (this.entrustType == 66) {
			text = super.getCellText(array, index);
		}
		else {
			text = this.cellTexts[index];
		}

		return text;
	}

	@Override
	protected final String[] getColumnNames(String array) {
		String[] names = null;

		if (this.entrustType == 66) {
			names = super.getColumnNames(array);
		}
		else {
			names = this.columnNames;
		}

		return names;
	}
}
