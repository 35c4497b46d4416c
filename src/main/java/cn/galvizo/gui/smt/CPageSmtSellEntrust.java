/*
 * Stock entrust page built with a null context, type zero and null parameters.
 */
package cn.galvizo.gui.smt;

import cn.galvizo.gui.stock.CPageStockEntrust;

public class CPageSmtSellEntrust extends CPageStockEntrust {
	protected CPageSmtSellEntrust() {
		super(null, (char) 0, null);
	}
}
