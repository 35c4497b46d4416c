/*
 * Sell page for a held position, in which the condition price is prefilled from the holding's
 * profitprice and compared against the latest price. It builds on ConditionOrderBaseFragment by
 * fixing the sell direction, the cchbmc parameter key and the keyboard chain across the stock,
 * condition, price and amount inputs. When the condition fields arrive, it fills the position
 * selector, the maximum quantity and the cost. Picks in the selector write the amount. getCount
 * and bindRightCell provide the confirm dialog's rows, and onConfirm with request code 1 fills the
 * sheet parameters, reports an event and submits through orderValidator.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionKeys;
import cn.com.ralvilix.trade.widget.PositionSelector;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import com.ralvilix.softkeyboard.KeyboardMode;

import java.util.Map;

public class ConditionHoldingSellFragment extends ConditionOrderBaseFragment implements PositionSelector.OnPositionSelectListener {

	private TextView costTextView;
	private PositionSelector positionSelector;
	private TextView maxQtyTextView;

	/**
	 * The condition and order parameters both use the same key.
	 */
	@Override
	protected final String getConditionParams() {
		return ConditionKeys.cchbmcKey;
	}

	@Override
	protected final String getOrderParams() {
		return ConditionKeys.cchbmcKey;
	}

	@Override
	protected final boolean isBuy() {
		return false;
	}

	@Override
	protected final boolean canSelectStock() {
		return false;
	}

	@Override
	protected final void clear() {
		priceInput.setText(null);
		priceInput.getInputEdit().setText(null);
		// The clearing flag is true only while the amount field is being emptied.
		clearing = true;
		amountInput.getInputEdit().setText(null);
		clearing = false;
		timeTabLayout.getTabAt(0).select();
		warnTipView.setText(null);
		warnTipView.setVisibility(View.GONE);
		addButton.setEnabled(false);
	}

	@Override
	protected final void onConditionChanged() {
		String conditionInputText = conditionInput.getText().toString();

		// update condition tip text
		if (conditionInputText != null && conditionInputText.length() != 0) {
			updateAddButton();
			// A positive result shows the red "≥" tip and a negative result shows the green "≤"
			// tip. Zero means one of the texts did not parse, so the tip is cleared.
			int priceRelation = comparePrice();
			if (priceRelation == 0) {
				conditionTipView.setText(null);
			} else if (priceRelation > 0) {
				conditionTipView.setText("大于等于");
				conditionTipView.setTextColor(NoticeConfig.redColor);
			} else {
				conditionTipView.setText("小于等于");
				conditionTipView.setTextColor(NoticeConfig.greenColor);
			}
		} else {
			conditionTipView.setText(null);
		}
	}

	/**
	 * Returns 0 when the condition text is empty or either text is not a number, 1 when the
	 * condition is at or above the latest price, and -1 otherwise. For example, condition 10.5
	 * against latest 10.20 gives 1, and 10.20 against 10.20 also gives 1.
	 */
	private int comparePrice() {
		String conditionInputString = conditionInput.getText().toString();
		if (conditionInputString.length() <= 0 ) return 0;

		String firstDec = latestPriceView.getText().toString();
		float conditionValue;
		float firstDecValue;
		try {
			conditionValue = Float.parseFloat(conditionInputString);
			firstDecValue = Float.parseFloat(firstDec);
		} catch (NumberFormatException e) {
			return 0;
		}

		if (conditionValue >= firstDecValue) {
			return 1;
		}
		return -1;
	}

	@Override
	public final void onOkClicked(int requestCode) {
		// OK on request code 1 clears the form; other codes go to the base fragment.
		if (requestCode == 1) {
			clear();
		} else {
			super.onOkClicked(requestCode);
		}
	}

	@Override
	protected final boolean isOrderValid() {
		if(!super.isOrderValid()) {
			return false;
		}

		// Besides the base checks, the condition price returned by parseFloatOrZero must be above
		// zero.
		float conditionFloat = ConditionTextFormatter.parseFloatOrZero(conditionInput.getText().toString());
		if(conditionFloat <= 0f) {
			return false;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderValidator.pageFrom = "hb";
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fund account is shown again on every resume.
		FundAccountHelper.showFundAccount(getView(), loginType, getString(R.string.sell));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.condition_holding_sell_fragment, container, false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);

		orderListener.onOpenSheetDetail();
		// Each attach names the previous and next fields, which chains focus in the order stock,
		// condition, price, amount.
		softKeyboard.attach(getActivity(), stockInput, KeyboardMode.MODE_5, null, conditionInput, true);
		softKeyboard.attach(getActivity(), conditionInput, KeyboardMode.MODE_2, stockInput, priceInput.getInputEdit(), true);
		softKeyboard.attach(getActivity(), priceInput.getInputEdit(), KeyboardMode.MODE_2, conditionInput, amountInput.getInputEdit(), true);
		softKeyboard.attach(getActivity(), amountInput.getInputEdit(), KeyboardMode.MODE_1, priceInput.getInputEdit(), null, true);
		TextView directView = (TextView) root.findViewById(R.id.orderDirect);
		directView.setText("卖出");
		directView.setTextColor(NoticeConfig.greenColor);
		costTextView = (TextView) root.findViewById(R.id.cost);
		maxQtyTextView = (TextView) root.findViewById(R.id.maxqty);
		positionSelector = (PositionSelector) root.findViewById(R.id.positionSelector);
		positionSelector.setOnPositionSelectListener(this);
		tipView.setInfoKey("tjd_cchb_bottom");
	}

	@Override
	public final void onCancel(int requestCode) {
	}

	@Override
	public final void onConfirm(int requestCode) {
		if (requestCode == 1) {
			AccountInfo page = AccountManager.getPage(loginType);
			// The selected tab index becomes the months value, which is used both for the sheet
			// parameters and for the submission.
			String months = ConditionTextFormatter.monthsForPeriod(timeTabLayout.getSelectedTabPosition());
			fillSheetParams(stockCode, stockName, null, null, conditionInput.getText().toString(),
					priceInput.getText().toString(), amountInput.getText().toString(), months, "持仓股回本卖出");
			UacReportKt.reportEvent("conditionSheet_SubmitConditionSheet", eventParams);
			boolean valid = orderValidator.
					submitOrder(page, resultSecuId, mMarket, stockCode, stockName, latestPriceView.getText().toString(),
							conditionInput.getText().toString(), null, null, priceInput.getText().toString(),
							amountInput.getText().toString(), "0", PushStateManager.getPushId(), pageId, months, "4",
							pendingOrderId);
			// The waiting indicator is shown only when submitOrder returns true.
			if (valid) {
				dialogHelper.showToastCode(null,0);
			}
		}
	}

	@Override
	public final void bindRightCell(int rowIndex, TextView textView) {
		// Rows 0 to 8 are the account, name, latest price, condition, direction, price, amount,
		// validity and fund. An index outside these cases leaves the cell as it is.
		switch (rowIndex) {
			case 0:
				textView.setText(resultSecuId);
				return;
			case 1:
				textView.setText(stockName);
				return;
			case 2:
				textView.setText(latestPriceView.getText().toString());
				return;
			case 3:
				String conditionInputText = conditionInput.getText().toString();
				// With an empty condition the cell stays blank. Any other value, including one
				// that does not parse, gets a comparator: comparePrice values of 0 or less show
				// the green "≤".
				if (conditionInputText == null || conditionInputText.length() == 0) return;
				if (comparePrice() > 0) {
					String bigEq = "大于等于 ";
					SpannableString comparatorSpan = new SpannableString(bigEq);
					comparatorSpan.setSpan(new ForegroundColorSpan(NoticeConfig.redColor), 0, bigEq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(comparatorSpan);
				} else {
					String lesEq = "小于等于 ";
					SpannableString comparatorSpan = new SpannableString(lesEq);
					comparatorSpan.setSpan(new ForegroundColorSpan(NoticeConfig.greenColor), 0, lesEq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(comparatorSpan);
				}
				// The value is appended after the comparator in the theme's primary text color.
				SpannableString valueSpan = new SpannableString(conditionInputText);
				valueSpan.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(textView.getContext(), R.attr
								.global_text_color_primary)), 0,
						conditionInputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.append(valueSpan);
				return;
			case 4:
				textView.setText(getString(R.string.sell));
				textView.setTextColor(NoticeConfig.greenColor);
				return;
			case 5:
				textView.setText(priceInput.getText().toString());
				textView.setTextColor(NoticeConfig.greenColor);
				return;
			case 6:
				textView.setText(amountInput.getText().toString());
				textView.setTextColor(NoticeConfig.greenColor);
				return;
			case 7:
				// tab index -> validity period text
				int selectedTabPosition = timeTabLayout.getSelectedTabPosition();
				// Tab 0, and any index not matched below, shows one month.
				String timeString = "1个月";
				if (selectedTabPosition == 1) {
					timeString = "3个月";
				} else if (selectedTabPosition == 2) {
					timeString = "半年";
				} else if (selectedTabPosition == 3) {
					timeString = "1年";
				}
				textView.setText(timeString);
				return;
			case 8:
				AccountInfo resultPage = AccountManager.getPage(this.loginType);
				// Left blank when there is no page or default fund.
				if (resultPage == null || resultPage.defaultFund == null) return;
				textView.setText(TradeTextUtils.formatDisplayName(resultPage.defaultFund));
				return;
		}
	}

	@Override
	public final int getCount() {
		// The fund row, index 8, is counted only when the account has an available fund; otherwise
		// rows 0 to 7 are shown.
		return (AccountManager.getPage(loginType)).hasAvailableFund() ? 9 : 8;
	}

	@Override
	public final void onConditionQueried(Map<String, FieldInfo> conditionFields) {
		super.onConditionQueried(conditionFields);

		String maxQtyText = HqValueText.getValueText(conditionFields, "maxqty");
		// The lot unit defaults to 100 when the unit text is not an integer.
		int unit = 100;
		try {
			unit = Integer.parseInt(HqValueText.getValueText(conditionFields, "unit"));
		} catch (NumberFormatException ignored) {}
		positionSelector.setAmountWith(String.valueOf(maxQtyText), unit, false);
		maxQtyTextView.setText(maxQtyText);
		HqValueText.bindPlainText(conditionFields, costTextView, "profitprice");
		// The condition price starts at the cost price, and focus moves to the order price.
		conditionInput.setText(HqValueText.getValueText(conditionFields, "profitprice"));
		priceInput.requestFocus();
	}

	@Override
	public final void onSelect(long amount) {
		// The amount chosen in the selector is written into the amount input as text.
		amountInput.setText(String.valueOf(amount));
	}
}
