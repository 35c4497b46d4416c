/*
 * Checks a sign status for the customer and routes by the answer. load sends a query built from
 * the page data, the common trade parameters and cust_code. onResponse reads status from the first
 * record and opens the signing page when status is missing or 0; for any other value it hands the
 * result to loadAndBind.
 */
package com.sytenia.stock.account;

import android.app.Activity;
import android.content.Context;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;

public class CPageQueryESign extends CPageQuerybase {
	public CPageQueryESign(Context context) {
		super(context);
	}

	@Override
	public final void onResponse(int requestType, byte[] pk, boolean isTimeOut) {
		if (!isTimeOut && pk != null) {
			final EnoPacket packets[] = EnoPacket.parse(pk);
			if(packets.length > 0) {
				result = packets[0];
				if(result.isError()) {
					showAlert("提示", result.getErrorMessage(), "确定");
				}
				else {
					result.moveToFirst();
					String status = result.getString("status"); //0-未签订
					if(status == null || status.equals("0")) {
						getContentManager().openPage(PageConstants.PAGE_ECONTRACT_SIGNYDS, null, null);
					}
					else {
						loadAndBind();
					}
				}
			}
		} else {
			showAlert("请求异常", session.getLastError(), "确定");
		}
	}

	@Override
	public final void load() {
		String pageData = (String) getPageData();
		String tradeIdentify = TradeConfig.commonParams;
		String customerId = getUrlParam(tradeIdentify,
				"custid");
		// For page data A=1 this gives A=1&, then the common parameters, then &cust_code= followed
		// by the custid taken from them.
		queryUrl = pageData + "&" + tradeIdentify + "&cust_code=" + customerId;
		EnoRequest qr = new EnoRequest((Activity) getContext(), session);
		qr.setNeedTradePassword(true);// isNeedTradePsw
		qr.send(requestType, queryUrl, this, (byte) 36, false);
	}
}
