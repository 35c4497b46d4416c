/*
 * Builds the fixed-investment fund order form. It wires spinners for order type, period and debit
 * day, two date pickers, a limit field and an account selector, and turns their state into a
 * confirmation dialog and a FundOrderRequest. Picking an order type resets the dependent fields
 * and switches between the start/end date group and the limit field. Picking a period swaps the
 * debit-day list between month days and weekdays. Spinner positions index straight into the static
 * code tables, so adapter items and tables must stay in the same order. Subclasses widen the order
 * types through initOrderTypeSpinner and change what a reset clears through resetFields.
 */
package cn.com.ralvilix.trade.openfund;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.trade.fund2.FixedInvestmentOrderHandler;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.model.trade.fund2.FundOrderRequest;
import cn.com.ralvilix.model.trade.fund2.FundResponseHandler;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.trade.widget.RiskSdxLayout;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.InfoTextViewWithKey;
import cn.com.ralvilix.widget.PlusMinusEdit;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FundFixedInvestmentFragment extends OpenFundOrderFragment implements
		AdapterView.OnItemSelectedListener, OrderResultCallback,
		FundAccountSelectLayout.OnAccountSelectListener {
	/**
	 * The dashed form is for on-screen dates and the confirmation dialog. getOrderParam sends
	 * dates in compactDateFormat, without separators.
	 */
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * 'overKind'  -- 申购方式        | R  0 - 日期区间           |        |             |
     *                             | R  1 - 成功次数           |        |             |
     *                             | R  2 - 成功金额           |        |             |
	 */
	private static final String[] orderTypeValues = {"0", "1", "2"};
	/**
	 * 'actionMode' -- 收费期限       | R  0 - 每月              |        |             |
     *                             | R  3 - 每周              |        |             |
	 */
	private static final String[] periodTypeValues = { "0", "3" };
	/**
	 * Filled lazily in updateDateItems with the labels for days 1 to 26. The item at position i
	 * stands for day i + 1, which getOrderParam sends as sendDay.
	 */
	private static final String[] monthDayItems = new String[26];
	/**
	 * Five weekdays. Position 0 is sent as sendDay "1", up to position 4 as "5".
	 */
	private static final String[] weekDayItems = { "星期一", "星期二", "星期三", "星期四", "星期五" };
	protected Spinner orderTypeSpinner;
	private RiskSdxLayout riskSdxLayout;
	protected TextView startDateText;
	/**
	 * Both calendars are changed in place by the date picker listeners and replaced by
	 * resetFields, so do not hold a reference to them across a reset.
	 */
	protected Calendar startDate;
	protected Calendar endDate;
	private TextView fundHintLeft;
	private TextView fundHintRight;
	protected TextView endDateText;
	protected Spinner periodTypeSpinner;
	protected Spinner dateTypeSpinner;
	private ImageView startDateButton;
	private ImageView endDateButton;
	protected PlusMinusEdit limitEdit;
	private LinearLayout startTypeGroup;
	private LinearLayout endTypeGroup;
	private LinearLayout limitLayout;
	// 用于选择默认定投资账
	protected FundAccountSelectLayout fundAccountLayout;
	/**
	 * The host context, cast in onAttach. applyFund uses it to open the account before the order
	 * is sent.
	 */
	private OrderSubmitCallback openAccListener;
	/**
	 * Validity depends on the limit text in the count and amount modes, so every edit re-evaluates
	 * the order button.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			updateOrderButton();
		}
	};

	@Override
	protected final void openLinkPage() {
		linkListener.onResult(FundListType.FIXEDINVESTMENTLIST, null);
	}

	@Override
	protected final FundResponseHandler createTradeModel() {
		return new FixedInvestmentOrderHandler();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.openfund_fixedinvestment_fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement OrderSubmitCallback. Otherwise attaching fails at
			// once instead of failing later in applyFund.
			openAccListener = (OrderSubmitCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement FundFixedInvestOpenAccListener");
		}
	}

	@Override
	protected final void initViews(View view) {
		// 申购说明
		((InfoTextViewWithKey) view.findViewById(R.id.tipText)).showKeyContent(TipType.COMMON_FUNDRISKTIP, getActivity());
		// 申购方式
		orderTypeSpinner = (Spinner)view.findViewById(R.id.orderTypeSp);
		// Must run after orderTypeSpinner is assigned, because the adapter and listener are set on
		// it. Subclasses may offer more order types here.
		initOrderTypeSpinner();
		// 委托期限
		periodTypeSpinner = (Spinner)view.findViewById(R.id.periodTypeSp);
		final ArrayAdapter<String> periodTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, new String[]{"每月", "每周"});
		periodTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		periodTypeSpinner.setAdapter(periodTypeAdapter);
		periodTypeSpinner.setOnItemSelectedListener(this);
		// 扣款期限
		dateTypeSpinner = (Spinner)view.findViewById(R.id.dateTypeSp);
		// 起始日期
		startDateButton = (ImageView) view.findViewById(R.id.startDateBtn);
		startDateText = (TextView) view.findViewById(R.id.startDateTv);
		// Starts at today, or at the next Monday when today falls on a weekend (see
		// getDefaultDate).
		startDate = getDefaultDate();
		startDateText.setText(dateFormat.format(startDate.getTime()));
		final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Year, month and day are set on the existing calendar, so its time of day is
				// kept. The picker's month is zero-based, like Calendar.MONTH.
				startDate.set(Calendar.YEAR, year);
				startDate.set(Calendar.MONTH, month);
				startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				startDateText.setText(dateFormat.format(startDate.getTime()));
			}
		};
		startDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the currently chosen start date, not on today.
				new DatePickerDialog(getContext(), startDateSetListener,
						startDate.get(Calendar.YEAR),
						startDate.get(Calendar.MONTH),
						startDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// 结束日期
		endDateButton = (ImageView) view.findViewById(R.id.endDateBtn);
		endDateText = (TextView) view.findViewById(R.id.endDateTv);
		// End date defaults to the start default plus three years. For example, a Saturday moves
		// to Monday and then three years on.
		endDate = getDefaultDate();
		//默认参数延长3年
		endDate.add(Calendar.YEAR, 3);
		endDateText.setText(dateFormat.format(endDate.getTime()));
		final DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				endDate.set(Calendar.YEAR, year);
				endDate.set(Calendar.MONTH, month);
				endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				endDateText.setText(dateFormat.format(endDate.getTime()));
			}
		};
		endDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getContext(), endDateSetListener,
						endDate.get(Calendar.YEAR),
						endDate.get(Calendar.MONTH),
						endDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// 成功次数
		limitEdit = (PlusMinusEdit) view.findViewById(R.id.limitEt);
		// The limit has no plus/minus buttons and is typed only. The watcher keeps the order
		// button in step with it.
		limitEdit.setPlusMinusVisible(false);
		limitEdit.getInputEdit().addTextChangedListener(textWatcher);
		// 底栏
		fundHintLeft = (TextView) view.findViewById(R.id.fundHintL);
		fundHintRight = (TextView) view.findViewById(R.id.fundHintR);
		// 委托期限区
		startTypeGroup = (LinearLayout) view.findViewById(R.id.startTypeVG);
		endTypeGroup = (LinearLayout) view.findViewById(R.id.endTypeVG);
		// 成功次数区
		limitLayout = (LinearLayout) view.findViewById(R.id.limitLL);
		// Hidden at first because the default order type, position 0, uses the date range instead
		// of a limit.
		limitLayout.setVisibility(View.GONE);
		riskSdxLayout = (RiskSdxLayout) view.findViewById(R.id.riskSdxLL);
		riskSdxLayout.setVisibility(View.GONE);
		// 定投账户
		fundAccountLayout = (FundAccountSelectLayout) view.findViewById(R.id.fundAccountLayout);
		// Account binding is skipped when there is no presenter or the layout has no account
		// selector.
		if (orderPresenter != null && fundAccountLayout != null) {
			fundAccountLayout.bindAccount(AccountManager.getPage(orderPresenter.loginType),
					getString(R.string.openfund_fixedAccountTitle), this);
		}
	}

	@Override
	protected final void initKeyboard() {
		keyboard = new SoftKeyboardManager(getActivity());
		// The fund code field names the amount field as its neighbour, and the amount field names
		// the fund code field back. onItemSelected later extends this chain to the limit field.
		keyboard.attach(getActivity(), fundCodeEdit, KeyboardMode.MODE_4,
				null, amountEdit.getInputEdit(), true);
		keyboard.attach(getActivity(), amountEdit.getInputEdit(),
				KeyboardMode.MODE_2, fundCodeEdit, null, true);
	}

	@Override
	protected final boolean hasValidAmount() {
		// In date-range mode only the base check applies. Otherwise the limit must also parse to
		// more than 0: "abc" parses to the default 0.0 and fails, while "3" passes.
		if (orderTypeSpinner.getSelectedItemPosition() == 0) {
			// 日期区间
			return super.hasValidAmount();
		} else {
			// 成功次数或成功金额
			return super.hasValidAmount() &&
					NumberParser.parseFloat(limitEdit.getText().toString(), 0.0F).floatValue() > 0;
		}
	}

	/**
	 * Only "日期区间" is offered here, so the order type position stays 0 in this class.
	 * FundFixedInvestmentModifyFragment overrides this with three choices.
	 */
	protected void initOrderTypeSpinner() {
		final ArrayAdapter<String> orderTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, new String[]{"日期区间"});
		orderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		orderTypeSpinner.setAdapter(orderTypeAdapter);
		orderTypeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Handles both the order type and the period spinner. dateTypeSpinner registers no listener,
	 * so its changes never reach here.
	 */
	@Override
    public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
        // 申购方式
        if (parent == orderTypeSpinner) {
            // Fields are reset before the layout switches, so values entered under the previous
            // order type are not carried over.
            resetFields();
            keyboard.handleBackPressed();
            if (position == 0) {
                // 日期区间
                startTypeGroup.setVisibility(View.VISIBLE);
                endTypeGroup.setVisibility(View.VISIBLE);
                limitLayout.setVisibility(View.GONE);
                // In date-range mode the amount field is the last field in the keyboard chain.
                keyboard.setNextField(amountEdit.getInputEdit(), (EditText) null);
            } else {
                // 成功次数或成功金额
                startTypeGroup.setVisibility(View.GONE);
                endTypeGroup.setVisibility(View.GONE);
                limitLayout.setVisibility(View.VISIBLE);
                if (position == 1) {
                    // 成功次数
                    keyboard.setNextField(amountEdit.getInputEdit(), limitEdit.getInputEdit());
                    // A count limit uses MODE_6, while an amount limit uses MODE_2, the same mode
                    // as the amount field. Both put the limit after the amount field.
                    keyboard.attach(getActivity(), limitEdit.getInputEdit(), KeyboardMode.MODE_6,
                            amountEdit.getInputEdit(), null, true);
                } else {
                    // 成功金额
                    keyboard.setNextField(amountEdit.getInputEdit(), limitEdit.getInputEdit());
                    keyboard.attach(getActivity(), limitEdit.getInputEdit(), KeyboardMode.MODE_2,
                            amountEdit.getInputEdit(), null, true);
                }
            }
            // Validity rules change with the order type (see hasValidAmount), so the button is
            // refreshed after the switch.
            updateOrderButton();
        } else {
            // 委托期限
            if (parent == periodTypeSpinner) {
                updateDateItems(position);
            }
        }
    }
	
	/**
	 * Maps period position 0 to month days, 1 to weekdays and any other value to month days.
	 */
	protected final void updateDateItems(int position) {
		final String[] dateTypeItems;
		switch (position) {
		case 0:
			// The 26 month labels are rewritten on each call with the same values.
			for (int i = 0; i < 26; i++) {
				monthDayItems[i] = "每月" + (i + 1) + "日";
			}
			dateTypeItems = monthDayItems;
			break;
		case 1:
			dateTypeItems = weekDayItems;
			break;
		default:
			dateTypeItems = monthDayItems;
			break;
		}
		// The adapter is replaced only when the list length differs, so re-selecting the same
		// period keeps the chosen debit day. This works because the two lists differ in length, 26
		// against 5.
		if (dateTypeSpinner.getCount() == dateTypeItems.length) return;
		final ArrayAdapter<String> dateTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, dateTypeItems);
		dateTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		dateTypeSpinner.setAdapter(dateTypeAdapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public final void onFundDetail(FundDetail fundInfo) {
		super.onFundDetail(fundInfo);
		riskSdxLayout.showRisk(fundInfo);
		// 可用
		if (fundInfo.fundAvl != null && fundInfo.fundAvl.length() > 0) {
			fundHintLeft.setText(getString(R.string.fundAvl) + " " + fundInfo.fundAvl);
		}
		// 换算
		if (fundInfo.chargeWay != null && fundInfo.chargeWay.length() > 0) {
			fundHintRight.setText(getString(R.string.openfund_changingType) + " " + fundInfo.chargeWay);
		}
	}

	@Override
	protected final void applyFund() {
		keyboard.handleBackPressed();
		// A smart account, or one still pending, is handed to the host to open the account first.
		// The host calls onResult, which then submits the order.
		if (fundInfo != null && fundInfo.fundInfo != null
				&& (fundInfo.fundInfo.isSmartAccount() || fundInfo.fundInfo.isSmartAccountPending())) {
			// 定投开户
			openAccListener.onSubmit(loginType, bizCode, fundInfo.taName, fundCode, fundInfo.fundInfo, this);
		} else {
			// 直接发送委托
			submitOrder();
		}
	}

	@Override
	public final void onResult(String bizCode, String fundCode) {
		// Submits only when the returned business and fund codes match the ones now on screen. A
		// late result for another fund is ignored.
		if (bizCode != null && bizCode.equals(this.bizCode) &&
				fundCode != null && fundCode.equals(this.fundCode)) {
			submitOrder();
		}
	}

	@Override
	public final void placeOrder() {
		// 委托确认参数
		Context context = getContext();
		// fieldNames and fieldValues are built in parallel and must stay index-aligned, so each
		// conditional row below is added under the same test on both sides.
		final ArrayList<String> fieldNames = new ArrayList<String>();
		fieldNames.add(context.getString(R.string.fundCode));
		fieldNames.add(context.getString(R.string.fundName));
		fieldNames.add(context.getString(R.string.openfund_fixedInvestmentApplyDate));
		fieldNames.add(context.getString(R.string.openfund_fixedInvestmentOrderType));
		if (orderTypeSpinner.getSelectedItemPosition() == 0) {
			// 日期区间
			fieldNames.add(context.getString(R.string.openfund_fixedInvestmentStartDate));
			fieldNames.add(context.getString(R.string.openfund_fixedInvestmentEndDate));
		} else {
			// 成功次数或成功金额
			fieldNames.add(context.getString(R.string.openfund_fixedInvestmentLimitQty));
		}
		fieldNames.add(context.getString(R.string.openfund_fixedInvestmentChargPeriod));
		fieldNames.add(context.getString(R.string.orderamt));
		if (orderPresenter.hasAvailableFund() && isFixedAccountEnabled()) {
			fieldNames.add("定投账户");
		}
		final ArrayList<String> fieldValues = new ArrayList<String>();
		fieldValues.add(fundCode);
		fieldValues.add(fundName);
		// The apply date shown is the default date (today, or Monday after a weekend), not the
		// chosen start date.
		fieldValues.add(dateFormat.format(getDefaultDate().getTime()));
		fieldValues.add((String)orderTypeSpinner.getSelectedItem());
		if (orderTypeSpinner.getSelectedItemPosition() == 0) {
			// 日期区间
			fieldValues.add(dateFormat.format(startDate.getTime()));
			fieldValues.add(dateFormat.format(endDate.getTime()));
		} else {
			// 成功次数或成功金额
			fieldValues.add(limitEdit.getText().toString());
		}
		// Month labels already contain "每月". Weekday labels get the "每周" prefix, giving for
		// example "每周星期一".
		if (periodTypeSpinner.getSelectedItemPosition() == 0) {
			// 每月
			fieldValues.add((String) dateTypeSpinner.getSelectedItem());
		} else {
			// 每周
			fieldValues.add("每周" + dateTypeSpinner.getSelectedItem());
		}
		fieldValues.add(amountEdit.getText().toString());
		// Same condition as the name row above. A subclass returning false from
		// isFixedAccountEnabled drops both the name and the value.
		if (orderPresenter.hasAvailableFund() && isFixedAccountEnabled()) {
			fieldValues.add(orderPresenter.getSelectedAccountText());
		}
		// 弹确认框
		dialogHelper.showChoiceConfirm(context.getString(R.string.openfund_confirmFixedInvestment),
				fieldNames.toArray(new String[0]), fieldValues.toArray(new String[0]),
				context.getString(R.string.openfund_fixedInvestmentConfirm), this, 1);
	}

	@Override
	public FundOrderRequest getOrderParam() {
		FundOrderRequest orderParam = new FundOrderRequest();
		orderParam.ofCode = fundCode;
		orderParam.taCode = bizCode;
		// The positions map directly to codes. Order type 2 sends "2", and period position 1 sends
		// "3".
		orderParam.overKind = orderTypeValues[orderTypeSpinner.getSelectedItemPosition()];
		orderParam.actionMode = periodTypeValues[periodTypeSpinner.getSelectedItemPosition()];
		// Position plus one: "每月5日" at position 4 sends "5", and Wednesday at position 2 sends
		// "3".
		orderParam.sendDay = String.valueOf(dateTypeSpinner.getSelectedItemPosition() + 1);
		if (orderTypeSpinner.getSelectedItemPosition() == 0) {
			// 日期区间
			orderParam.beginDate = compactDateFormat.format(startDate.getTime());
			orderParam.endDate = compactDateFormat.format(endDate.getTime());
		} else {
			// 成功次数或成功金额
			orderParam.overParamAmt = limitEdit.getText().toString();
		}
		orderParam.amount = amountEdit.getText().toString();
		return orderParam;
	}

	@Override
	public final void onSerialNo(final String serialNo) {
		super.onSerialNo(serialNo);
		// The message dialog uses id 2, which FundFixedInvestmentModifyFragment watches in
		// onOkClicked to report that the submit has finished.
		dialogHelper.showMessage(null, getString(R.string.openfund_fixedInvestmentCommitTip) + serialNo + "。", this, 2);
	}

	@Override
	public final void updateViews() {
		// Restores the hint labels without values, undoing what onFundDetail appended.
		fundHintLeft.setText(getString(R.string.fundAvl));
		fundHintRight.setText(getString(R.string.openfund_changingType));
	}

	/**
	 * Resets period to monthly and debit day to the first item, then rebuilds both dates from
	 * getDefaultDate and clears the limit.
	 */
	protected void resetFields() {
		periodTypeSpinner.setSelection(0);
		dateTypeSpinner.setSelection(0);
		startDate = getDefaultDate();
		startDateText.setText(dateFormat.format(startDate.getTime()));
		endDate = getDefaultDate();
		//默认参数延长3年
		endDate.add(Calendar.YEAR, 3);
		endDateText.setText(dateFormat.format(endDate.getTime()));
		limitEdit.clear();
	}

	/**
	 * A weekend is rolled forward to Monday: Saturday plus 2, or Sunday plus 1. Other days return
	 * now, with the current time of day kept.
	 */
	protected static Calendar getDefaultDate() {
		final Calendar now = Calendar.getInstance();
		if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			now.add(Calendar.DAY_OF_WEEK, 2);
		} else if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			now.add(Calendar.DAY_OF_WEEK, 1);
		}
		return now;
	}

	@Override
	public final void clearInput() {
		super.clearInput();
		// Returning to date-range mode followed by resetFields leaves the form in its initial
		// state.
		orderTypeSpinner.setSelection(0);
		resetFields();
	}

	@Override
	public final void resetState() {
		super.resetState();
		// The risk layout is hidden again until the next onFundDetail shows it.
		riskSdxLayout.hide();
	}

	@Override
	public final void onSelected(Account account) {
		if (orderPresenter != null) {
			// The chosen account is stored on the presenter and the current fund is queried again,
			// so the details shown follow the selected account.
			orderPresenter.selectedAccount = account;
			queryFund(fundCode);
		}
	}
	
	@Override
	protected final String getTradeAccount() {
		return "2";
	}

	/**
	 * Controls the extra account row in the confirmation dialog. The modify subclass returns
	 * false.
	 */
	public boolean isFixedAccountEnabled() {
		return true;
	}
}
