package cn.galvizo.gui.fund;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.R;

/**
 * The new cost price of the selected fund holding was confirmed: it is sent (request type 11) as
 * today's reset of a cost price (1400/124), naming the fund by its TA and code.
 */
class ResetCostConfirmListener implements DialogInterface.OnClickListener {
	private final CPageFundQueryShare page;
	private final View costView;

	ResetCostConfirmListener(CPageFundQueryShare page, View costView) {
		this.page = page;
		this.costView = costView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int row = page.getScrollOffset();
		String cost = ((TextView) costView.findViewById(R.id.ctrade_newcostvalue)).getText().toString().trim();
		page.queryUrl = "tc_mfuncno=1400&tc_sfuncno=124&" + TradeConfig.commonParams + "&tacode="
				+ page.getFieldValue("tacode", row) + "&ofcode=" + page.getFieldValue("ofcode", row) + "&costprice=" + cost;
		page.requestType = 11;
		page.load();
	}
}
