/*
 * Order page for fund buying, whose labels depend on bsFlag: flag "5" and flag "3" each relabel
 * the form's maximum and amount fields and hide its unit labels, while any other flag keeps the
 * parent's labels. Once the parent has built the form, it attaches a quote panel and a trade
 * helper. Each successful code-query reply updates the panel, and once the reply carries a fund
 * name it also starts the helper on that fund's code and market. Refresh and hide stop the helper,
 * and clearing the form empties the panel.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.widget.Quote5Panel;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import com.sytenia.stock.R;

/**
 * 认购、申购
 */
public class CPageCFBuy extends CPageCFEntrust {

	/**
	 * Created in initLayout. clearInputs, onQuoteUpdate and onRefresh use it without a null check,
	 * so initLayout must run before any of them.
	 */
	Quote5Panel quoteBinder = null;
	
	@Override
	protected final boolean addNaviBar() {
		return false;
	}
	
	public CPageCFBuy(Context context, String bsFlag) {
		super(context, bsFlag);
	}
	
	@Override
	protected final void initActionName() {
		// Any flag other than "5", null included, keeps this first label.
		int resId = R.string.ctrade_cf_shengou;
		if (bsFlag != null && bsFlag.equals("5")) {
			resId = R.string.ctrade_cf_rengou;
		}
		
		actionName = getContext().getString(resId);
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		// The parent's initLayout binds the label, unit and button fields, so the relabelling
		// below must come after it.
		super.initLayout();
		
		if (bsFlag != null && bsFlag.equals("5")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_rengouMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_rengouAmount));
			maxUnitView.setVisibility(View.GONE);
			buyUnitView.setVisibility(View.GONE);
			availMoneyUnit.setVisibility(View.GONE);
			okButton.setText(actionName);
		} else if (bsFlag != null && bsFlag.equals("3")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_shengouMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_shengouMoney));
			maxUnitView.setVisibility(View.GONE);
			buyUnitView.setVisibility(View.GONE);
			availMoneyUnit.setVisibility(View.GONE);
			okButton.setText(actionName);
		}
		
		final LinearLayout quote5layout = (LinearLayout)findViewById(R.id.quote5layout);
		quoteBinder = new FundQuoteBinder(this, quote5layout);
		
		tradeHelper = new TradeHelper(this, (Activity) getContext(), session);
	}
	
	/**
	 * Null until initLayout runs; onQuoteUpdate, onRefresh and onHide each check for null before
	 * using it.
	 */
	protected TradeSession tradeHelper = null;

	@Override
	protected final String buildBuyParams() {
		String params = null;
		
		// For flag "5" the code query matches the parent's except for the extra hiqtyflag=Y pair.
		// Every other flag sends the parent's query unchanged.
		if (bsFlag != null && bsFlag.equals("5")) {
			final String code = codeEdit.getText().toString();
			final StringBuffer sb = new StringBuffer()
			.append("TC_MFUNCNO=500&TC_SFUNCNO=4&hiqtyflag=Y").append("&")
			.append(TradeConfig.commonParams + "&")
			.append("stkcode=" + code + "&")
			.append("bsflag=" + bsFlag);
			
			params = sb.toString();
		} else {
			params = super.buildBuyParams();
		}
		
		return params;
	}
	
	@Override
	protected final void clearInputs(boolean keepCode) {
		super.clearInputs(keepCode);
		quoteBinder.clear();
	}

	@Override
	protected final void onQuoteUpdate(StockQuote sq, QuoteBook qb) {
		// The quote book reaches the panel before the name check, so the panel refreshes even when
		// the reply carries no name.
		quoteBinder.update(qb);
		
		final String name = sq.name;
		
		// The live quote follows the fund once the reply names it.
		if (tradeHelper != null && name != null && name.length() > 0) {
			tradeHelper.start(sq.code, sq.market);
		}
		
	}
	
	@Override
	protected final void fillActionRow(LinearLayout entrustLayout) {
		TextView bsValue = (TextView) entrustLayout.findViewById(R.id.ctrade_bsvalue);
		bsValue.setText(actionName);
		bsValue.setTextColor(0xffff0000);
	}
	
	@Override
	protected final void fillVolumeRow(LinearLayout entrustLayout) {
		// amountText is captured by checkAmount during validation, before checkInput builds the
		// dialog that calls this method. Example: with amount 1000, flag "5" shows 1000 followed
		// by the piece unit, and any other flag shows 1000 followed by the yuan unit.
		final String wtvol = amountText;
		String labelStr = null;
		String valueStr = null;
		
		if (bsFlag != null && bsFlag.equals("5")) {
			labelStr = getContext().getString(R.string.ctrade_cf_rengouAmount);
			valueStr = wtvol + getContext().getString(R.string.ctrade_cf_unit_piece);
		} else {
			labelStr = getContext().getString(R.string.ctrade_cf_shengouMoney);
			valueStr = wtvol + getContext().getString(R.string.ctrade_cf_unit_yuan);
		}
		
		TextView volumeValue = (TextView) entrustLayout.findViewById(R.id.ctrade_volumnvalue);
		volumeValue.setText(valueStr);
		TextView volumeLabel = (TextView) entrustLayout.findViewById(R.id.ctrade_wtvolumn);
		volumeLabel.setText(labelStr);
	}
	
	@Override
	protected final void onRefresh() {
		// Empties the panel and stops the helper. The helper starts again only when a later
		// code-query reply names a fund.
		quoteBinder.clear();
		if (tradeHelper != null) {
			tradeHelper.stop();
		}
	}

	@Override
	public final void onHide() {
		if(tradeHelper != null){
			tradeHelper.stop();
		}
	}
}
