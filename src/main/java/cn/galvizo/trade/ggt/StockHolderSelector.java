// The holder spinner of a Hong Kong Connect page: the trade login's holders of a market.
package cn.galvizo.trade.ggt;

import android.widget.Spinner;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.ggt.widget.StockHolderSelectorBase;

/**
 * 港股通页面的股东代码选择（页面的股东代码下拉框）。
 */
class StockHolderSelector extends StockHolderSelectorBase {
	StockHolderSelector(CBasePage page, Spinner spinner) {
		super(page.getContext(), spinner);
	}
}
