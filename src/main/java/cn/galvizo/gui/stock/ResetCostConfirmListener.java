package cn.galvizo.gui.stock;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.R;

/**
 * The new cost price of the selected holding was confirmed: it is sent (request type 1) as today's
 * reset of a cost price (1400/124) with the holding's account, market and code.
 */
class ResetCostConfirmListener implements DialogInterface.OnClickListener {
	private final CPageQueryMyStocks page;
	private final View costView;

	ResetCostConfirmListener(CPageQueryMyStocks page, View costView) {
		this.page = page;
		this.costView = costView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int row = page.getScrollOffset();
		String cost = ((TextView) costView.findViewById(R.id.ctrade_newcostvalue)).getText().toString().trim();
		page.queryUrl = "tc_mfuncno=1400&tc_sfuncno=124&" + TradeConfig.commonParams + "&secuid="
				+ page.getFieldValue("secuid", row) + "&market=" + page.getFieldValue("market", row) + "&stkcode="
				+ page.getFieldValue("stkcode", row) + "&costprice=" + cost;
		page.requestType = 1;
		page.load();
	}
}
