/*
 * Builds the entry form for declaring (flag "Y") or releasing (flag "E") a tender offer on top of
 * CPageCFEntrust, supplying the action name, confirmation rows, validation and request strings
 * that the parent's confirm flow uses. initLayout inflates the form chosen by bsFlag, looks up
 * every widget and binds listeners, so it has to run before any method that reads purchurserInput
 * or the other views. One extra input changes its label and keyboard with the holder's market and
 * feeds the confirmation rows, validation, and the price and remark parameters of both requests.
 * Both request builders read the selected holder by spinner position from the activity's account
 * list.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.util.List;

/**
 * 要约申报(Y)与解除(E)委托页面
 * 
 */
public class CPageOfferEntrust extends CPageCFEntrust {

	/**
	 * Holds either an offer price or a code, depending on the holder's market; assigned in
	 * initLayout and then read by validation, the confirmation rows and both request builders.
	 */
	EditText purchurserInput = null;
	TextView purchurserLbl = null;

	public CPageOfferEntrust(Context context, String tag) {
		super(context, tag);
	}

	/** 根据股东账户切换输入项标签与输入类型 */
	void updatePurchurserLabel(AccountInfo holder) {
		// A holder whose market is "1" gets a decimal-capable field labelled as the offer price;
		// every other market, null included, gets an integer-only field labelled as a code.
		String label;
		if (isPriceType(holder.market)) {
			label = getContext().getString(R.string.ctrade_offer_offerPrice);
			purchurserInput.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			label = getContext().getString(
					R.string.ctrade_offer_purchurserCode);
			purchurserInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		purchurserLbl.setText(label);
	}

	private static boolean isPriceType(String ordType) {
		// Calling equals on the non-null receiver check keeps a null market from throwing, and
		// null counts as not a price type.
		return ordType != null && ordType.equals("1");
	}

	@Override
	public final void initLayout() {
		// The parent's layout is built first, and the form inflated below is then added into
		// contentLayout.
		super.initFullLayout();
		// "Y" inflates the declaration form and "E" the release form; any other flag inflates
		// nothing here.
		if (bsFlag != null && bsFlag.equals("Y")) {
			entrustLayout = (LinearLayout) inflate(getContext(),
					R.layout.ctrade_offer_declare, null);
		} else if (bsFlag != null && bsFlag.equals("E")) {
			entrustLayout = (LinearLayout) inflate(getContext(),
					R.layout.ctrade_offer_release, null);
		}
		entrustLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		contentLayout.addView(entrustLayout);
		holderSpinner = (Spinner) entrustLayout
				.findViewById(R.id.stockHolderSpin);
		codeEdit = (EditText) entrustLayout.findViewById(R.id.wtCode);
		nameView = (TextView) entrustLayout.findViewById(R.id.wtName);
		codeLabel = (TextView) entrustLayout.findViewById(R.id.wtCodeLbl);
		nameLabel = (TextView) entrustLayout.findViewById(R.id.wtNameLbl);
		maxAmountLabel = (TextView) entrustLayout
				.findViewById(R.id.maxAmountLbl);
		maxUnitView = (TextView) entrustLayout.findViewById(R.id.maxUnit);
		buyUnitView = (TextView) entrustLayout.findViewById(R.id.buyUnit);
		// These lookups search from the page rather than from entrustLayout, so they depend on the
		// form having been added to the view tree just above.
		amountEdit = (EditText) findViewById(R.id.amount);
		amountLabel = (TextView) findViewById(R.id.amountLbl);
		maxAmountView = (TextView) findViewById(R.id.maxAmount);
		purchurserInput = (EditText) findViewById(R.id.purchurser);
		purchurserLbl = (TextView) findViewById(R.id.purchurserLbl);
		okButton = (Button) entrustLayout.findViewById(R.id.okButton);
		resetButton = (Button) entrustLayout.findViewById(R.id.resetButton);
		// Listeners are bound last, once every widget they touch has been assigned.
		bindListeners();
	}

	@Override
	protected final void fillActionRow(LinearLayout row) {
		TextView bsValueView = (TextView) row.findViewById(R.id.ctrade_bsvalue);
		bsValueView.setText(actionName);
		// The action cell is red for a declaration and green for a release or any other flag.
		if (bsFlag != null && bsFlag.equals("Y")) {
			bsValueView.setTextColor(Color.RED);
		} else {
			bsValueView.setTextColor(Color.GREEN);
		}
		TextView wtcodelbl = (TextView) row.findViewById(R.id.ctrade_wtcode);
		wtcodelbl.setText(getContext().getString(R.string.ctrade_wtcode));
		wtcodelbl = (TextView) row.findViewById(R.id.ctrade_wtname);
		wtcodelbl.setText(getContext().getString(R.string.ctrade_wtname));
	}

	@Override
	protected final void showRecord(StockQuote header) {
		super.showRecord(header);
		String priceLbl = getContext().getString(
				R.string.ctrade_offer_offerPrice);
		// Only a price-type market copies the quote's price into the input; for a code-type market
		// the input keeps whatever the user typed.
		if (isPriceType(header.market)) {
			purchurserInput.setText(header.price);
		}
	}

	@Override
	protected final void clearInputs(boolean successful) {
		super.clearInputs(successful);
		// The extra input is cleared after the parent's fields, whether or not the order
		// succeeded.
		purchurserInput.setText("");
	}

	@Override
	protected final void fillVolumeRow(LinearLayout dataLayout) {
		// The quantity is shown with the share-unit suffix, e.g. "1000" plus that unit string; the
		// row label comes from a declaration string for "Y" and a release string for "E", and
		// stays null for any other flag.
		String wtVolumn = this.amountText;
		wtVolumn += getContext().getString(R.string.ctrade_etf_unit_gu);
		String validRow = null;
		if (bsFlag != null && bsFlag.equals("Y")) {
			validRow = getContext().getString(
					R.string.ctrade_offer_yushouAmount);
		} else if (bsFlag != null && bsFlag.equals("E")) {
			validRow = getContext()
					.getString(R.string.ctrade_offer_releaseAmount);
		}
		TextView wtVolValue = (TextView) dataLayout
				.findViewById(R.id.ctrade_volumnvalue);
		wtVolValue.setText(wtVolumn);
		TextView wtVol = (TextView) dataLayout
				.findViewById(R.id.ctrade_wtvolumn);
		wtVol.setText(validRow);
	}

	@Override
	protected final void fillExtraRows(LinearLayout dataLayout) {
		LinearLayout incodeRow = (LinearLayout) dataLayout
				.findViewById(R.id.ctrade_incoderow);
		// Shows the extra input's current label and value in the confirmation, matching what
		// validateOrder checked.
		incodeRow.setVisibility(View.VISIBLE);
		TextView incodeLbl = (TextView) dataLayout
				.findViewById(R.id.ctrade_incodelbl);
		incodeLbl.setText(purchurserLbl.getText().toString());
		TextView incodeVal = (TextView) dataLayout
				.findViewById(R.id.ctrade_incodevalue);
		incodeVal.setText(purchurserInput.getText().toString());
	}

	@Override
	protected final boolean addNaviBar() {
		return true;
	}

	@Override
	protected final void initActionName() {
		int actionRes;
		// Any flag other than "Y" gets the release name, the same split fillActionRow uses for
		// color.
		if (bsFlag != null && bsFlag.equals("Y")) {
			actionRes = R.string.ctrade_offer_declare;
		} else {
			actionRes = R.string.ctrade_offer_release;
		}
		actionName = getContext().getString(actionRes);
	}

	@Override
	protected final String buildOrderParams() {
		String stkCode = codeEdit.getText().toString();
		String wtAmount = amountEdit.getText().toString();
		List accounts = ((AbstractTradeActivity) getContext())
				.getAccounts();
		// The holder is taken by spinner position from the getAccounts list, so the spinner must
		// list the same accounts in the same order.
		AccountInfo secu = (AccountInfo) accounts.get(holderSpinner.getSelectedItemPosition());
		String market = secu.market;
		String stkAccount = secu.secuid;
		StringBuffer param = new StringBuffer();
		// Fixed function numbers, then the shared common parameters, then the order fields, with
		// no URL encoding applied; e.g. flag "Y", qty "100", code "600000", market "1", secuid
		// "A1" and input "5.2" end in
		// "bsflag=Y&qty=100&stkcode=600000&market=1&secuid=A1&ordertime=...&remark=5.2&price=5.2".
		param.append("TC_MFUNCNO=500&TC_SFUNCNO=6");
		param.append("&").append(TradeConfig.commonParams + "&");
		param.append("bsflag=" + bsFlag + "&");
		param.append("qty=" + wtAmount + "&");
		param.append("stkcode=" + stkCode + "&");
		param.append("market=" + market + "&");
		param.append("secuid=" + stkAccount + "&");
		param.append("ordertime=" + AppConfig.getOrderTime());
		param.append("&remark=" + this.purchurserInput.getText().toString());
		param.append("&price=" + this.purchurserInput.getText().toString());
		return param.toString();
	}

	@Override
	protected final boolean validateOrder() {
		boolean valid = true;
		// Checks run as holder, code, extra input, amount; the first failing check stops the rest,
		// so at most one of them alerts.
		valid = checkHolder();
		if (valid)
			valid = checkCode();
		if (valid) {
			String purchurser = purchurserInput.getText().toString();
			String lbl = purchurserLbl.getText().toString();
			// The label's ASCII colon is stripped so the prompt reads as "enter" followed by the
			// bare label.
			lbl = lbl.replaceAll(":", "");
			if (purchurser.length() == 0) {
				String message = "请输入"+lbl+"！";
				showAlert("系统提示", message, "确定");
				valid = false;
			} else {
				valid = true;
			}
		}
		if (valid)
			valid = checkAmount();
		return valid;
	}

	@Override
	protected final void bindListeners() {
		// The watcher objects are constructed without keeping a reference.
		new SpinnerWatcher(this, holderSpinner);
		new CodeTextWatcher(this, codeEdit);
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	/** 构造代码查询参数，代码不足6位时返回null */
	@Override
	protected final String buildMaxQueryParams() {
		String stkCode = codeEdit.getText().toString();
		// Partial or over-long input, e.g. "60000", yields null so no query is built; "600000"
		// proceeds.
		if (stkCode.length() != 6)
			return null;
		List accounts = ((AbstractTradeActivity) getContext())
				.getAccounts();
		AccountInfo secu = (AccountInfo) accounts.get(holderSpinner.getSelectedItemPosition());
		String stkAccount = secu.secuid;
		String market = secu.market;
		StringBuffer params = new StringBuffer();
		// Uses a different function number from the order request; the extra input is sent as
		// price as it stands at this moment, empty included.
		params.append("TC_MFUNCNO=500&TC_SFUNCNO=181");
		params.append("&").append(TradeConfig.commonParams + "&");
		params.append("stkcode=" + stkCode + "&");
		params.append("bsflag=" + bsFlag);
		params.append("&secuid=" + stkAccount);
		params.append("&market=" + market);
		params.append("&price="+ this.purchurserInput.getText().toString());
		return params.toString();
	}
}
