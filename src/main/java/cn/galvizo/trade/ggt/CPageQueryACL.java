/*
 * Builds its query by appending the shared trade parameters and a cust_code to the request string
 * held in page data, then sends it with a progress indicator. cust_code is the custid value taken
 * from those shared parameters.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.content.Context;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;

public class CPageQueryACL extends CPageQuerybase {

	public CPageQueryACL(Context context) {
		super(context);
	}
	
	/**
	 * 发出查询请求
	 */
	@Override
	public final void load() {
		
		// 添加公共参数
		String tradeUrl = TradeConfig.commonParams;
		String custId = getUrlParam(tradeUrl, "custid");
		// Page data must be a String. The result has the form "<page data>&<common
		// params>&cust_code=<custid>".
		queryUrl = (String) this.getPageData() + "&" + tradeUrl + "&cust_code=" + custId;
		
		EnoRequest req = new EnoRequest((Activity)getContext(), session);
		req.setShowProgress(true);
		
		req.send(this.requestType, queryUrl, this, (byte) 36, false);
		
	}
}
