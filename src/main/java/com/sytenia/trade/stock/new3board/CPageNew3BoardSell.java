/*
 * Sell-order page built on the shared entrust page. It relabels the inherited form, sets the
 * action name and default buy/sell flag, and chooses the shareholder account for the stock. An
 * account passed in the launch parameters takes precedence when its code matches the code box.
 * Each time a stock is shown with the holder selection unchanged, it re-requests the maximum
 * sellable amount, and it builds that request from the code, holder, flag and price.
 */
package com.sytenia.trade.stock.new3board;

import android.content.Context;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;

/**
 * 卖出页
 */
public class CPageNew3BoardSell extends CPageNew3BoardEntrust {

	/**
	 * 构造函数.
	 * 
	 * @param context 上下文
	 * @param arg 启动页面的参数
	 */
	public CPageNew3BoardSell(Context context, String arg) {
		super(context, arg);
	}

	@Override
	protected final int findHolderIndex(StockQuote stkInfo) {
		// 有传入的股票参数时
		if (this.pendingStockInfo != null && this.pendingStockInfo.length() > 0) {
			// The launch parameters are read as URL-style key/value pairs, and they are used only
			// while the code box still holds the passed stkcode.
			String code = CBasePage.getUrlParam(this.pendingStockInfo, "stkcode");
			String current = this.stockCodeEdit.getText().toString();
			// 股票代码与传入参数相同
			if (code != null && code.equals(current)) {
				String secuid = CBasePage.getUrlParam(this.pendingStockInfo, "secuid");
				String market = CBasePage.getUrlParam(this.pendingStockInfo, "market");

				if (secuid != null && secuid.length() > 0 && market != null
						&& market.length() > 0) {
					// The passed secuid and market are used only when both are non-empty;
					// otherwise the normal holder lookup below applies.
					return ((AbstractTradeActivity) this.getContext()).indexOfAccount(
							secuid, market);
				}

			}
		}
		return this.getHolderIndex(stkInfo);
	}

	@Override
	public final void initLayout() {
		// The labels below are overwritten only after the parent's initLayout has created these
		// views.
		super.initFullLayout();
		super.initLayout();
		// 显示正确的标签
		this.priceLabel.setText("卖出价格:");
		this.maxAmountLabel.setText("最大可卖:");
		this.amountLabel.setText("卖出数量:");
		this.okButton.setText("卖出下单");
	}

	@Override
	protected final void showStock(StockQuote stkInfo) {
		// Comparing the spinner position before and after super.showStock tells whether showing
		// the stock switched the holder.
		int holderIndex1 = this.holderSpinner.getSelectedItemPosition();
		super.showStock(stkInfo);
		int holderIndex2 = this.holderSpinner.getSelectedItemPosition();
		// 股东选择未变化时重新查询最大可卖
		if (holderIndex1 == holderIndex2) {
			this.requestType = 4;
			this.load();
		}
	}

	@Override
	protected final boolean addNaviBar() {
		return true;
	}

	@Override
	protected final boolean canQueryMaxAmount() {
		return false;
	}

	@Override
	protected final void initSubclass() {
		this.actionName = "卖出";
	}

	@Override
	protected final String getDefaultBsFlag() {
		return "限价卖出|0S";
	}

	@Override
	protected final String buildMaxAmountRequest() {
		String reqString = null;
		String stockCode = this.stockCodeEdit.getText().toString();
		// Codes that are not exactly six characters, or a missing selected holder, return null and
		// no request.
		if (stockCode.length() == 6) {
			AccountInfo holder = null;
			holder = this.getSelectedHolder();
			if (holder != null) {
				String market = holder.market;
				String secuid = holder.secuid;

				StringBuffer urlBuf = new StringBuffer();
				// 最大可卖：278
				urlBuf.append("TC_MFUNCNO=500&TC_SFUNCNO=278");
				urlBuf.append("&");
				urlBuf.append(TradeConfig.commonParams + "&");
				urlBuf.append("stkcode=" + stockCode + "&");
				urlBuf.append("bsflag=" + this.bsSelector.getSelectedFlag());
				urlBuf.append("&secuid=" + secuid);
				urlBuf.append("&market=" + market);
				// An unparsable price stays 0. For example, empty text or "0.005" sends
				// price=0.01, while "12.5" is sent exactly as typed.
				float price = 0.0f;
				try {
					price = Float.parseFloat(this.priceEdit.getText().toString());
				} catch (Exception ex) {
					// 此时仍然为0
				}
				// 价格小于0.01时按0.01
				if (price < 0.01) {
					urlBuf.append("&price=0.01");
				} else {
					urlBuf.append("&price=").append(this.priceEdit.getText().toString());
				}
				reqString = urlBuf.toString();
			}
		}

		return reqString;
	}
}
