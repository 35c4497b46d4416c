package cn.galvizo.gui.fund;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.R;

/**
 * 确认 of the fund holdings' 重置成本价: sends the new cost price of the holding at the table's
 * offset (request 11) as today's cost price reset (1400/124), the fund's code as the code and its
 * registrar (tacode).
 */
public class ResetCostConfirmListener implements DialogInterface.OnClickListener {

	private final CPageFundQueryShare page;
	private final View costView;

	public ResetCostConfirmListener(CPageFundQueryShare page, View costView) {
		this.page = page;
		this.costView = costView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int row = page.getScrollOffset();
		String cost = ((TextView) costView.findViewById(R.id.ctrade_newcostvalue)).getText().toString().trim();
		page.queryUrl = "tc_mfuncno=1400&tc_sfuncno=124&" + TradeConfig.commonParams + "&stkcode="
				+ page.getFieldValue("ofcode", row) + "&tacode=" + page.getFieldValue("tacode", row)
				+ "&costprice=" + cost;
		page.requestType = 11;
		page.load();
	}
}
