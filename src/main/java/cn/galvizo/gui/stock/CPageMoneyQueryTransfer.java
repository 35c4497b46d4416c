/*
 * Sends a transfer-records query built by TradeConfig, using the page's requestType and showing
 * progress while it runs; replies are handled by inherited code.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;

import com.talvirex.net.request.EnoRequest;

import cn.galvizo.trade.config.TradeConfig;

public class CPageMoneyQueryTransfer extends CPageQuerybase{

	public CPageMoneyQueryTransfer(Context context) {
		super(context);
	}

	@Override
	public final void load() {
		String strDate = TradeConfig.buildTransferQueryRequest();
		EnoRequest request = new EnoRequest((Activity)this.getContext(), session);
		request.setShowProgress(true);
		request.send(requestType, strDate, this, (byte)36, false);
	}
}
