package cn.galvizo.gui.stock;

import android.content.DialogInterface;

import cn.galvizo.gui.base.PageConstants;

/**
 * The tapped intent quote is to be answered: the intent order page opens, to buy for a quote of
 * flag 1E/1H, to sell for 1F/1G.
 */
class IntentQuoteConfirmListener implements DialogInterface.OnClickListener {
	private final CPageQueryIntentQuote page;

	IntentQuoteConfirmListener(CPageQueryIntentQuote page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String flag = page.bsFlag;
		if ("1E".equals(flag) || "1H".equals(flag)) {
			page.getContentManager().openPage(PageConstants.PAGE_STOCK_INTENT_ENTRUST_BUY, Byte.valueOf((byte) 'B'));
		} else if ("1F".equals(flag) || "1G".equals(flag)) {
			page.getContentManager().openPage(PageConstants.PAGE_STOCK_INTENT_ENTRUST_SELL, Byte.valueOf((byte) 'S'));
		}
	}
}
