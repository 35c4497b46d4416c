// The legacy 个股诊断 page: opens today's diagnosis of the stock.
package com.sytenia.f10.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.detail.StockDetailNavigator;

import com.sytenia.stock.ui.StockBlockView;

/**
 * 个股诊断: the diagnosis of the stock handed in. It is today's diagnosis screen
 * (StockDiagnoseActivity); shown, the block opens it for the stock and the legacy screen that was
 * opened for it ends, so BACK from the diagnosis returns to the page that asked for it.
 */
public class yhBlockStockDiagnosis extends StockBlockView {
	public yhBlockStockDiagnosis(Context context) {
		super(context);
	}

	public yhBlockStockDiagnosis(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onShow() {
		if (quote == null || "0".equals(quote.code)) {
			return;
		}
		StockDetailNavigator.openStockDiagnose(getContext(), toStockItem());
		getActivity().finish();
	}
}
