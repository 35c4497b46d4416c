/*
 * Buy-side order page ('B'). The superclass handles every response first, and this class adds the
 * handling for its own quantity query. queryAfterSubmit switches requestType to that query and
 * sends it. While requestType holds that code, getTitle shows the quantity-query title. The reply
 * fills the maximum-quantity view, with a unit chosen by stock type, and the available-funds view.
 */
package cn.galvizo.gui.stock;

import android.content.Context;

import com.talvirex.data.EnoPacket;

/**
 * 普通委托买入
 */
public class CPageStockEntrust_Buy_Common extends CPageStockEntrust {
	/** 查询可委托数量 */
	private final int requestCode = 10;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param funStr
	 */
	public CPageStockEntrust_Buy_Common(final Context context, final String[] funStr) {
		super(context, 'B', funStr);
	}

	@Override
	public final void onResponse(final int reqType, final byte[] data, final boolean brevity) {
		// The superclass runs first for every reply type, and this class only adds the quantity
		// case.
		super.onResponse(reqType, data, brevity);

		// Only non-brevity replies with data are read.
		if (!brevity && (data != null)) {
			switch (reqType) {
			case requestCode:// 取得可买数量及可用资金
				try {
					EnoPacket[] eps = EnoPacket.parse(data);
					if (eps.length > 0) {
						if (eps[0] != null) {
							eps[0].moveFirst();
							if (!eps[0].isAfterLast()) {
								// Needs a first row. An empty reply leaves both views unchanged.
								String num = eps[0].getValue("num");
								int code = -1;
								if (stockQuote != null) {
									code = stockQuote.stockType;
								}
								// The unit depends on stockQuote.stockType: 104 to 107 gives 张, and 102
								// or 103 gives 份. Anything else gives 股, including -1 when
								// stockQuote is null.
								if ((code >= 104) && (code <= 107)) {
									maxTradeView.setText(num + " 张");
								} else if ((code == 102) || (code == 103)) {
									maxTradeView.setText(num + " 份");
								} else {
									maxTradeView.setText(num + " 股");
								}
								// Available funds are shown with a 元 suffix, e.g. "1000.00 元".
								String fundAvl = eps[0].getString("fundavl");
								availMoneyView.setText(fundAvl + " 元");
							}
						}
					}
				} catch (Exception e) {
					// A parse or field failure is printed and swallowed, which leaves the views as
					// they were.
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.galvizo.gui.stock.CPageStockEntrust#queryAfterSubmit
	 * ()
	 */
	@Override
	protected final void queryAfterSubmit() {
		// Sets the type before sending, so the reply arrives under requestCode and getTitle
		// switches titles.
		requestType = requestCode;
		sendQueryRequest();
	}

	@Override
	protected final String getTitle() {
		// Shows the quantity-query title only while that query is the current request.
		return (requestType == requestCode) ? quantityQueryTitle : super.getTitle();
	}
}
