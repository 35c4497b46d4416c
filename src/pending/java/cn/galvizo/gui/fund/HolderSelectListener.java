// The holder accounts of the ETF constituent buy form, as every fund order form lists them.
package cn.galvizo.gui.fund;

import android.widget.Spinner;

final class HolderSelectListener extends HolderSpinnerListener {
	HolderSelectListener(CPageETFStockBuy page, Spinner spinner) {
		super(page, spinner);
	}
}
