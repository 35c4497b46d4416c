package cn.galvizo.gui.fund;

import android.widget.LinearLayout;

import cn.galvizo.gui.widget.QuoteWidget;

/**
 * Quote widget bound to a redeem page; it adds nothing to QuoteWidget.
 */
class RedeemQuoteWidget extends QuoteWidget {

	RedeemQuoteWidget(CPageCFRedeem parent, LinearLayout quote5) {
		super(parent, quote5);
	}
}
