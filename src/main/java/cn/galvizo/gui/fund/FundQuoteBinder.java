package cn.galvizo.gui.fund;

import android.widget.LinearLayout;

import cn.galvizo.gui.widget.Quote5Panel;

/**
 * Quote panel bound to a fund subscription page; it adds nothing to Quote5Panel.
 */
class FundQuoteBinder extends Quote5Panel {

	FundQuoteBinder(CPageCFBuy parent, LinearLayout quote5) {
		super(quote5);
	}
}
