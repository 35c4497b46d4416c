/*
 * Turns the stock entrust page into a sell-to-repay page by fixing the side to 'S' and relabelling
 * the limit, OK and fund fields. Every response goes to the inherited handler first. For request
 * types 3 and 4, a non-empty errstr in the first packet is then shown as an extra alert.
 */
package cn.galvizo.gui.smt;

import android.content.Context;

import cn.galvizo.gui.stock.CPageStockEntrust;
import com.talvirex.data.EnoPacket;

public class CPageSmtSellStockReturn extends CPageStockEntrust {
	public CPageSmtSellStockReturn(Context context, String[] extraParams) {
		super(context, 'S', extraParams);

		// bsFlag is assigned again after super, so it is 'S' however the parent constructor
		// treated the type argument.
		this.bsFlag = 'S';
	}

	@Override
	protected final void initLayout() {
		super.initLayout();

		this.maxTradeLabel.setText("最大可卖:");
		this.okButton.setText("卖券还款");
		this.fundLabel.setText("需还金额:");
	}

	@Override
	public final void onResponse(int requestType, byte[] response, final boolean isTimeout) {
		if (!isTimeout && response != null) {
			super.onResponse(requestType, response, isTimeout);

			EnoPacket[] packets = EnoPacket.parse(response);

			switch (requestType) {
				case 3:
				case 4: {
					if (packets[0] != null) {
						packets[0].moveFirst();
						String errorInfo = packets[0].getString("errstr");

						if (errorInfo != null && errorInfo.length() > 0) {
							this.showAlert("温馨提示", errorInfo, "确定");
						}
					}
				}
			}
		}
		else {
			// On a timeout or a null response the inherited handler is skipped and only the
			// session's last error is shown.
			this.showAlert("请求异常", this.session.getLastError(), "确定");
		}
	}
}
