package cn.galvizo.gui.fund;

import android.widget.LinearLayout;

import cn.galvizo.gui.widget.QuoteWidget;

/**
 * Quote widget bound to a fund subscription page; it adds nothing to QuoteWidget.
 */
class FundQuoteBinder extends QuoteWidget {

	FundQuoteBinder(CPageCFBuy parent, LinearLayout quote5) {
		super(parent, quote5);
	}
}
