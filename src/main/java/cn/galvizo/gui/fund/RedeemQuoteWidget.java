package cn.galvizo.gui.fund;

import android.widget.LinearLayout;

import cn.galvizo.gui.widget.Quote5Panel;

/**
 * Quote panel bound to a redeem page; it adds nothing to Quote5Panel.
 */
class RedeemQuoteWidget extends Quote5Panel {

	RedeemQuoteWidget(CPageCFRedeem parent, LinearLayout quote5) {
		super(quote5);
	}
}
